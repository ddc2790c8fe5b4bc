package ellanix;

/**
 * Whether the update engine logs its steps: on in debug builds.
 */
public class DebugFlags {
    public static boolean enabled = Config2.DEBUG;
}
