package ellanix;

/**
 * A package change that AppInfoManager reports to its listeners: type 2 the package was
 * installed, 3 it was removed (or its apps became unavailable), 4 its apps became available
 * again.
 */
public class AppEvent {
    public final int type;

    public final String packageName;

    public AppEvent(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }
}
