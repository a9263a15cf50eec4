package core;

/**
 * English names of the months and weekdays.
 */
public final class DateNames {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    private static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};

    /** month runs from 1 (January) to 12. */
    public static String monthName(int month) {
        return MONTHS[month - 1];
    }

    /** day is Calendar.DAY_OF_WEEK: 1 (Sunday) to 7. */
    public static String weekdayName(int day) {
        return WEEKDAYS[day - 1];
    }
}
