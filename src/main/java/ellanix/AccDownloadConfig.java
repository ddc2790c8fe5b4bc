package ellanix;

/**
 * What AccAppDownloader fetches: the recommended app's name and package and its APK.
 */
public class AccDownloadConfig {
    public String appName;

    public String pkgName;

    public String apkUrl;

    public long apkSize;
}
