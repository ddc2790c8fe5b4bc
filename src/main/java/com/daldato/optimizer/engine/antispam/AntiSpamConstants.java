package com.daldato.optimizer.engine.antispam;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Anti-spam constants: the week days of the firewall period and the patterns that find phone
 * numbers in a message text.
 */
public class AntiSpamConstants {

    /**
     * A mobile number, with or without the country code, such as 13812345678 or +8613812345678.
     * The match may be shorter or longer than a real number; callers check its length.
     */
    public static final Pattern MOBILE_PATTERN = Pattern.compile("(\\+?86)?1[3-9]\\d+");

    /**
     * A landline with its area code, such as 010-12345678 or 0755 1234567, or a 400/800 service
     * number such as 400-123-4567.
     */
    public static final Pattern LANDLINE_PATTERN = Pattern
            .compile("0\\d{2,3}[- ]?\\d{7,8}|[48]00[- ]?\\d{3}[- ]?\\d{4}");

    /**
     * A day of the firewall period. The stored value is the day's Calendar.DAY_OF_WEEK number.
     */
    public enum WeekDay {
        SUNDAY(Calendar.SUNDAY),
        MONDAY(Calendar.MONDAY),
        TUESDAY(Calendar.TUESDAY),
        WEDNESDAY(Calendar.WEDNESDAY),
        THURSDAY(Calendar.THURSDAY),
        FRIDAY(Calendar.FRIDAY),
        SATURDAY(Calendar.SATURDAY);

        public final int value;

        WeekDay(int value) {
            this.value = value;
        }

        /**
         * The day stored as value, such as "2" for MONDAY; null for any other text.
         */
        public static WeekDay fromValue(String value) {
            for (WeekDay day : values()) {
                if (String.valueOf(day.value).equals(value.trim())) {
                    return day;
                }
            }
            return null;
        }
    }
}
