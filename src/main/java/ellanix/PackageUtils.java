/*
 * Package helpers built on PackageManager and Intents. They read the name, version, label and icon
 * from an APK file that need not be installed. They open the system app-details screen, with a
 * fallback for releases before 2.3. They force-stop a package by the privileged path first and
 * ActivityManager second. They also hex-encode the MD5 of a package's first signing certificate.
 */
package ellanix;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseIntArray;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageUtils {

	private static final boolean DEBUG = Config2.debugMode;

	/**
	 * 取得APK 文件的包名称和版本号
	 */
	public static ApkInfo getApkInfo(Context context, String filepath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			// An exception while parsing is treated like a null result: the method returns null.
			info = pm.getPackageArchiveInfo(filepath, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info == null) {
			return null;
		}

		ApplicationInfo appInfo = info.applicationInfo;
		// Pointing both source dirs at the file lets getApplicationLabel and getApplicationIcon
		// load resources from the uninstalled archive; below API 8 the fields stay as parsed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			appInfo.sourceDir = filepath;
			appInfo.publicSourceDir = filepath;
		}

		ApkInfo apkInfo = new ApkInfo();
		apkInfo.packageName = info.packageName;
		apkInfo.versionName = info.versionName;
		apkInfo.versionCode = info.versionCode;

		CharSequence label = pm.getApplicationLabel(appInfo);
		if (label != null) {
			apkInfo.label = SizeFormatter.formatName(label.toString());
		} else {
			apkInfo.label = null;
		}

		apkInfo.icon = pm.getApplicationIcon(appInfo);

		return apkInfo;
	}

	/**
	 * 取得APK 文件的 Icon 图标
	 */
	public static Drawable getApkIcon(Context context, String filepath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageArchiveInfo(filepath, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info == null) {
			return null;
		}

		ApplicationInfo appInfo = info.applicationInfo;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			appInfo.sourceDir = filepath;
			appInfo.publicSourceDir = filepath;
		}

		Drawable drawable = pm.getApplicationIcon(appInfo);

		return drawable;
	}

	@SuppressLint("InlinedApi")
	public static Intent createAppDetailsIntent(String packageName) {
		Intent intent = null;
		// From API 9 the public settings action is used with a package URI, e.g.
		// package:com.example.app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// 2.3+
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else {
			// 2.3以下
			final String appPkgName = (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? "pkg"
					: "com.android.settings.ApplicationPkgName");

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}

		return intent;
	}

	/**
	 * 应用程序信息
	 */
	public static void openAppDetails(Context context, String packageName) {
		final Intent intent = createAppDetailsIntent(packageName);
		// The activity is started only when IntentFactory.isIntentAvailable accepts the intent;
		// otherwise the call does nothing.
		if (IntentFactory.isIntentAvailable(context, intent)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void forceStopPackage(Context ctx, String pkgName, SparseIntArray pids) {
		// Stays true unless the privileged kill reports success, so ActivityManager is used in
		// non-privileged mode or after a failed privileged kill.
		boolean need2am = true;
		if (Config2.getInstance(ctx).isPrivilegedMode()) {
			if (pids != null) {
				// With a pid-to-uid map, processes owned by the package's uid are killed first;
				// the boolean result of that step is ignored.
				int uid = AppInfoManager.getInstance(ctx).getUid(pkgName);
				RootDetector.killPidsForUid(uid, pids);
			} else if (DEBUG) {
				Logger.debug("PackageUtils", " pids list is null");
			}
			need2am = !RootDetector.killPackage(ctx, pkgName);
		}

		if (need2am) {
			ActivityManager am = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManagerProxy.forceStopPackage(am, pkgName);
		}
	}

	/**
	 * Gets the MD5 string format of the given package's signature
	 * 
	 * @return the MD5 string format of the signature. The string format of MD5
	 *         signature is only lower case letter without ':', or null
	 *         when failed
	 */
	public static String getSignatureMd5(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed, so a package with several signers still yields
			// one digest.
			if (pi != null && pi.signatures != null) {
				MessageDigest msgDigest = MessageDigest.getInstance("MD5");
				msgDigest.update(pi.signatures[0].toByteArray());
				final byte[] digest = msgDigest.digest();

				final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
				final StringBuilder builder = new StringBuilder(
						2 * digest.length);
				for (int i = 0; i < digest.length; i++) {
					// Each byte becomes two lowercase hex chars, high nibble first, so the 16-byte
					// MD5 gives 32 characters; e.g. byte 0x3c yields '3' then 'c'.
					builder.append(hexArray[(digest[i] & 0xf0) >>> 4]);
					builder.append(hexArray[digest[i] & 0x0f]);
				}
				return builder.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached for an unknown package, a missing MD5 provider, or null signatures.
		return null;
	}
}
