package ellanix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Package and intent helpers: installed-package checks (through AppInfoManager), the platform's
 * install intent for an APK file, launch intents, and whether an intent can be started. The info
 * of an APK file is PackageUtils.getApkInfo.
 */
public class IntentFactory {

    /**
     * The platform installer's intent for the APK file.
     */
    private static Intent createInstallIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the platform installer on the APK file.
     */
    public static void startInstall(Context context, String path) {
        context.startActivity(createInstallIntent(path));
    }

    /**
     * The install intent for the APK file, or null when the file is not an APK the package
     * manager can parse.
     */
    public static Intent resolveApk(Context context, String path) {
        if (context.getPackageManager().getPackageArchiveInfo(path, 0) == null) {
            return null;
        }
        return createInstallIntent(path);
    }

    /**
     * Starts the package's launcher activity; does nothing when it has none.
     */
    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The package's launcher intent, or null when it has no launcher activity.
     */
    public static Intent getLaunchIntent(String packageName) {
        return AppContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Whether the installed package has a launcher activity to open it with.
     */
    public static boolean canLaunch(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppInfoManager.getInstance(context).getApp(packageName) != null;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        InstalledApp app = AppInfoManager.getInstance(context).getApp(packageName);
        return app != null && app.isSystemApp();
    }

    /**
     * The installed app's icon, or null when the package is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        InstalledApp app = AppInfoManager.getInstance(context).getApp(packageName);
        return app != null ? app.getIcon() : null;
    }

    /**
     * The installed package's version code, or defValue when it is not installed.
     */
    public static int getInstalledVersionCode(Context context, String packageName, int defValue) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    /**
     * Whether the archive is signed otherwise than the installed package of that name. A package
     * that is not installed has nothing to mismatch; an archive without signatures mismatches.
     */
    public static boolean isSignatureMismatch(Context context, String packageName, PackageInfo archiveInfo) {
        PackageInfo installed;
        try {
            installed = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (archiveInfo.signatures == null) {
            return true;
        }
        return !new HashSet<Signature>(Arrays.asList(installed.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
    }
}
