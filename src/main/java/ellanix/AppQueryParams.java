package ellanix;

/**
 * What AppInfoManager.getInstalledApps is asked for: whether system apps are included.
 */
public class AppQueryParams {
    public boolean includeSystem;
}
