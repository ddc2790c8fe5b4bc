package ellanix;

/**
 * Delay lengths in milliseconds.
 */
public final class TimeoutConstants {

    /**
     * Boxed millisecond delays: 5000 ms for short and 10000 ms for long.
     */
    public static final Integer DELAY_SHORT_MS = Integer.valueOf(5000);

    public static final Integer DELAY_LONG_MS = Integer.valueOf(10000);

}
