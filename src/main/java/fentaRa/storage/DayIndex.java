package fentaRa.storage;

import protocol.DateKey;

/*
 * Index of entries by day of the year.
 */

public final class DayIndex {
/**Days of the year*/
    public VectorHolder[] entries;

    public DayIndex() {
        // Index 0 stays null because dayOfYear yields 1 to 366, so only slots 1 to 366 are filled.
        entries = new VectorHolder[367];
        for (int i=1; i<=366; i++){
        entries[i] = new VectorHolder();
        }
    }

    /**
     * Returns the 1-based day number within the year for the given date.
     */
    public static int dayOfYear(int day, int month, int year) {
        // Sums the whole months before the given one. Months 4, 6, 9 and 11 add 30 and the other
        // months add 31. February is added after the loop, with 29 days when year % 4 == 0.
        // Example: 1 March 2023 gives 31 + 28 + 1 = 60.
        int num = 0;
        for (int i = 1; i < month; i++) {
            if (i <= 7 && i != 2) {
                if (i % 2 != 1) {
                    num += 30;
                    continue;
                }
            } else {
                if (i < 8) {
                    // February is added separately below
                    continue;
                }
                if (i % 2 == 1) {
                    num += 30;
                    continue;
                }
            }
            num += 31;
        }
        if (month > 2) {
            if (year % 4 == 0) {
                num += 29;
            } else {
                num += 28;
            }
        }
        return num + day;
    }

    // ****Add an entry to the date vector
    public final void addEntry(DateKey k, Object e){
        try{
            // Index 0 is skipped, and an index above 366 or a null key ends in an ignored
            // exception.
            int i = dayOfYear(k.day, k.month, k.year);
            if(i > 0) entries[i].items.addElement(e);
        }catch(Exception z){}
    }
    
    // ****(Try to) remove an entry from the date vector
    public final void removeEntry(DateKey k, Object e){
        try{
            int i = dayOfYear(k.day, k.month, k.year);
            if(i >= 1) entries[i].items.removeElement(e);
        }catch(Exception z){}
    }
}
