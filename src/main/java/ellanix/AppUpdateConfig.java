package ellanix;

/**
 * Settings of the self-update engine: the authority of its content provider, set by
 * the app before anything else runs.
 */
public class AppUpdateConfig {

    private static String providerAuthority;

    public static void setProviderAuthority(String authority) {
        providerAuthority = authority;
    }
}
