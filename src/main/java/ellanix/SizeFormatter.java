package ellanix;

/**
 * Texts shown to the user: byte sizes in B/KB/MB/GB (1024 steps), numbers read from server
 * strings, and app names.
 */
public class SizeFormatter {

    private static final String[] UNITS = { "KB", "MB", "GB" };

    /**
     * Below 1024 the size is shown in whole bytes ("1023B"). Above, it is shown in the largest
     * unit of KB, MB or GB that is not above it, with two decimals rounded half up ("1.50KB",
     * "2.00MB").
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.2f", value) + UNITS[unit];
    }

    /**
     * Parses a decimal number; null or text that is not a number gives defaultValue.
     */
    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Cleans an app name for display: no-break spaces become plain spaces and the ends are
     * trimmed. Null stays null.
     */
    public static String formatName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('\u00a0', ' ').trim();
    }
}
