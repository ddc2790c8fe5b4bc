package ellanix;

/**
 * One row of the game acceleration app list: a package and its status ("1" = white-listed).
 */
public class AccAppEntry {
    private final String packageName;
    private final String status;

    public AccAppEntry(String packageName, String status) {
        this.packageName = packageName;
        this.status = status;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * The stored line: "pkg:status".
     */
    @Override
    public String toString() {
        return this.packageName + ":" + this.status;
    }
}
