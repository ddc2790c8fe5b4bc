package ellanix;

/**
 * Hears the package changes that AppInfoManager reports.
 */
public interface AppEventListener {
    void onEvent(AppEvent event);
}
