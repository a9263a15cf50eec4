/*
 * Walks the per-day entries in Globals.dayIndex forward from seven days before today, returning
 * stored objects one at a time. Each findNext call resumes from the saved day and offset, so
 * repeated calls continue one walk instead of restarting it.
 */
package fentaRa.storage;

import java.util.Calendar;
import protocol.DateKey;

// Date iterator for the calendar entries, starting seven days before today
public final class DateCursor  {
    /**
     * Position in the current day's item vector; reset to 0 whenever the cursor moves to the next
     * day.
     */
    private int offset;
    /**
     * Day slots passed so far; findNext returns null once this reaches the index length.
     */
    private int entryCount;
    private int year;
    private int dayOfYear;

    public DateCursor() {
        this.offset = 0;
        this.dayOfYear = 0;
        DateKey k = new DateKey();
        Calendar currentTime = Calendar.getInstance();
        // MONTH is zero-based, which is why month + 1 is used below.
        k.day = currentTime.get(Calendar.DAY_OF_MONTH);
        k.month = currentTime.get(Calendar.MONTH);
        k.year = currentTime.get(Calendar.YEAR);
        this.year = k.year;
        this.dayOfYear = DayIndex.dayOfYear(k.day, k.month + 1, k.year);
        // For example, January 3 gives day 3, and 3 - 7 = -4, which the check below turns into day
        // 359 of the previous year.
        this.dayOfYear -= 7;
        if (this.dayOfYear <= 0) {
            this.dayOfYear = 359;
            this.year = k.year - 1;
        }
    }

    // Returns the next entry of the same class as the given object
    public final Object findNext(Object n) {
        boolean found = false;
        try {
            if (this.dayOfYear > 0 && this.dayOfYear <= 366) {
                while (true) {
                    if (this.entryCount >= ((DayIndex)Globals.dayIndex).entries.length) {
                        return null;
                    }
                    if (((DayIndex)Globals.dayIndex).entries[this.dayOfYear].items.size() >= 1) {
                        // Matching uses the exact runtime class name, so a subclass of the probe's
                        // class does not match.
                        if (((DayIndex)Globals.dayIndex).entries[this.dayOfYear].items.elementAt(this.offset).getClass().getName().equals(n.getClass().getName())) {
                            n = ((DayIndex)Globals.dayIndex).entries[this.dayOfYear].items.elementAt(this.offset);
                            found = true;
                        }
                        ++this.offset;
                    }
                    if (((DayIndex)Globals.dayIndex).entries[this.dayOfYear].items.size() == this.offset) {
                        ++this.dayOfYear;
                        ++this.entryCount;
                        this.offset = 0;
                        // Passing the last slot wraps to day 1 and moves the cursor into the next
                        // year.
                        if (this.dayOfYear >= ((DayIndex)Globals.dayIndex).entries.length) {
                            this.dayOfYear = 1;
                            ++this.year;
                        }
                    }
                    if (n != null && found == true) {
                        if (!(n instanceof Item)) {
                            break;
                        }
                        // An Item is returned only when its stored year equals the cursor's
                        // current year; otherwise the scan continues.
                        if (((Item)n).position.year == this.year) {
                            break;
                        }
                        found = false;
                    }
                }
                return n;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
