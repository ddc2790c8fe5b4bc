package ellanix;

/**
 * One entry of a "recommendations" array in the recommendation data (NetSwitchPrefs): an app
 * offered for download, its texts and where its APK and icon are.
 */
public class RecommendItem {
    /** The app's name ("name"). */
    public String name;

    /** "pkg" */
    public String packageName;

    /** The APK's URL ("url"). */
    public String url;

    /** The icon's URL ("icon"). */
    public String iconUrl;

    /** "apksize" */
    public long apkSize;

    /** "vercode" */
    public int versionCode;

    /** "vername" */
    public String versionName;

    /** The title the offer is shown with ("title"). */
    public String title;

    /** The text the offer is shown with ("desc"). */
    public String description;
}
