/*
 * Asks the home screen to add or remove desktop shortcuts by broadcasting the launcher's
 * INSTALL_SHORTCUT and UNINSTALL_SHORTCUT actions. Each broadcast carries the target intent, the
 * title and a duplicate flag, and installShortcut also attaches a bitmap icon. Removal works only
 * when the inner intent matches the one used at install time.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/*
 * 桌面快捷方式类
 *
 */

public class ShortcutUtil
{

    /**
     * shortcutName is used as the package of the target component; installShortcut passes the
     * app's own package, so its shortcuts open this app.
     */
    private static Intent buildShortcutIntent(Context context, String shortcutName, String clsName, String title, boolean needLaunch) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(shortcutName, clsName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置来源
        intent.putExtra("extra.from", 2);
        // needLaunch turns the target into a MAIN/LAUNCHER intent; installShortcut passes false,
        // keeping the ACTION_VIEW form that uninstallShortcut rebuilds.
        if (needLaunch) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
        }

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", title);
        return shortcutIntent;
    }

    public static void installShortcut(Context context, String title, Bitmap bitmap, String clsName) {
        sendInstallShortcut(context, title, bitmap, clsName, false, false);
    }

    private static void sendInstallShortcut(Context context, String title, Bitmap bitmap, String clsName, boolean revert, boolean needLaunch) {
        Intent intent = buildShortcutIntent(context, context.getPackageName(), clsName, title, needLaunch);
        intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
        // A duplicate value of false asks the launcher not to add a second shortcut with the same
        // name.
        intent.putExtra("duplicate", revert);
        context.sendBroadcast(intent);
    }

    /**
     * Launchers match the shortcut by name and inner intent. This inner intent carries the
     * same ACTION_VIEW, component, flags and extra.from that installShortcut builds, without
     * the category.
     */
    public static void uninstallShortcut(Context context, String title, String clazz, boolean revert) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.from", 2);

        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", title);
        shortcutIntent.putExtra("duplicate", revert);

        context.sendBroadcast(shortcutIntent);
    }

}
