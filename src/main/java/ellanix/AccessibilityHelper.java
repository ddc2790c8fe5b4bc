package ellanix;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.List;

/**
 * 辅助类，支援AccessibilityService判断和取值
 * 
 *
 */
public class AccessibilityHelper {

	public static final String DEFAULT_SETTINGS_PACKAGE_NAME = "com.android.settings";
	public static final String DEFAULT_SETTINGS_ACTIVITY_NAME = "com.android.settings.applications.InstalledAppDetailsTop";
	/**
	 * Dialog class names that are matched exactly, in addition to the AlertDialog suffix check.
	 */
	private static final String[] ALERT_DIALOG_COMPONENTS = { "com.htc.widget.HtcAlertDialog" };

	/**
	 * Gets the component that the user would look at for changing details about
	 * an application.
	 * 
	 * @param context
	 *            Any valid Context instance.
	 * @return The component name.
	 */
	public static final ComponentName getSettingsComponent(Context context) {
		// Resolves the app-details intent with an empty package name. If no activity handles it,
		// the default Settings component is used, so the result is never null.
		Intent settingsIntent = PackageUtils.createAppDetailsIntent("");
		ComponentName tempName = settingsIntent.resolveActivity(context
				.getPackageManager());
		if (tempName == null) {
			tempName = new ComponentName(DEFAULT_SETTINGS_PACKAGE_NAME,
					DEFAULT_SETTINGS_ACTIVITY_NAME);
		}
		return tempName;
	}

	public static final String getSettingsPackageName(Context context) {
		ComponentName componentName = getSettingsComponent(context);
		// An empty package name from the resolved component falls back to the default Settings
		// package.
		return !TextUtils.isEmpty(componentName.getPackageName()) ? componentName
				.getPackageName() : DEFAULT_SETTINGS_PACKAGE_NAME;
	}

	/**
	 * Determine if a provided package name should be handled as though it were
	 * the Settings application.
	 * 
	 * @param context
	 *            A valid context instance.
	 * @param packageName
	 *            The name of the package to inspect.
	 * @return True if the provided package is the Settings package.
	 */
	public static final boolean isSettingsPackage(Context context,
			CharSequence packageName) {
		return isSamePackage(getSettingsPackageName(context), packageName);
	}

	public static final boolean isSamePackage(CharSequence targetName,
			CharSequence target) {
		// A null or empty expected name means the default Settings package. The comparison uses
		// equals, so a String only matches another String with the same characters.
		if (targetName == null || TextUtils.isEmpty(targetName)) {
			targetName = DEFAULT_SETTINGS_PACKAGE_NAME;
		}

		return targetName.equals(target);
	}

	/**
	 * Determine if a provided class should be handled as though it were a
	 * subclass of the Settings application.
	 * 
	 * @param targetNamePrefix
	 *            The Settings class name, or empty for the default one.
	 * @param target
	 *            The class to inspect.
	 * @return True if the provided class name is a Settings class.
	 */
	public static final boolean isSettingsActivity(CharSequence targetNamePrefix, CharSequence target) {
		if (TextUtils.isEmpty(targetNamePrefix)) {
			targetNamePrefix = DEFAULT_SETTINGS_ACTIVITY_NAME;
		}

		// Matches any class name that starts with the prefix, or exactly the prefix plus
		// ".SubSettings". target must not be null.
		return target.toString().startsWith(targetNamePrefix.toString()) ||
				target.equals(targetNamePrefix + ".SubSettings");
	}

	/**
	 * Determine if a provided class should be handled as though it were an Alert
	 * Dialog
	 * 
	 * @param className
	 *            The class to inspect.
	 * @return True if the provided class name is an Alert Dialog class.
	 */
	public static final boolean isAlertDialog(CharSequence className) {
		// Any class name ending in "AlertDialog" counts. className must not be null.
		if ("android.app.AlertDialog".equals(className) ||
				className.toString().endsWith("AlertDialog")) {
			return true;
		}

		for (String name : ALERT_DIALOG_COMPONENTS) {
			if (name.equals(className)) {
				return true;
			}
		}

		return false;
	}

	public static final String[] getForceStopButtonTexts(Context context) {
		// Localized labels are tried in this order by findNodesByText, and the first one that
		// finds a node wins.
		String[] texts = {
			context.getText(R.string.force_stop1).toString(),
			context.getText(R.string.force_stop2).toString(),
			context.getText(R.string.force_stop3).toString(),
			context.getText(R.string.force_stop4).toString(),
			context.getText(R.string.force_stop5).toString(),
			context.getText(R.string.force_stop6).toString(),
			context.getText(R.string.force_stop7).toString()
		};

		return texts;
	}

	public static final String[] getForceStopKeys(Context context) {
		// Fallback keys used when no localized label matches. The context argument is not used.
		String[] keys = {"force_stop", "finish_application"};
		
		return keys;
	}

	public static final String[] getAcceptButtonTexts(Context context) {
		String[] texts = {
			context.getText(R.string.menu_action_accept1).toString(),
			context.getText(R.string.menu_action_accept2).toString(),
			context.getText(R.string.menu_action_accept3).toString()
		};

		return texts;
	}

	public static final String[] getOkButtonIds() {
		// Full view ids in package:id/name form, as findAccessibilityNodeInfosByViewId expects.
		String[] keys = {"android:id/button1"};
		
		return keys;
	}

	@TargetApi(14)
	public static final List<AccessibilityNodeInfo> findNodesByText(AccessibilityNodeInfo nodeInfo,
			String[] texts) {
		List<AccessibilityNodeInfo> nodesFound = null;
		
		// Returns the nodes for the first text that has any match. Returns null when nothing
		// matches, when an argument is null, or when the API level is below 14.
		if (nodeInfo != null && texts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			for (String key : texts) {
				nodesFound = nodeInfo.findAccessibilityNodeInfosByText(key);
				if (nodesFound != null && !nodesFound.isEmpty()) {
					return nodesFound;
				}
			}
		}

		return null;
	}

	@TargetApi(18)
	public static final List<AccessibilityNodeInfo> findNodesByViewId(AccessibilityNodeInfo node,
			String[] viewIds) {
		// A null argument, an empty id array, or an API level below 18 all return null. Otherwise
		// the first id with matches wins.
		if (node == null || viewIds == null || viewIds.length == 0) {
			return null;
		}

		List<AccessibilityNodeInfo> nodesFound = null;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return nodesFound;
		}

		for (int i = 0; i < viewIds.length; ++i) {
			nodesFound = node.findAccessibilityNodeInfosByViewId(viewIds[i]);
			if (nodesFound != null && !nodesFound.isEmpty()) {
				return nodesFound;
			}
		}
		
		return null;
	}
}
