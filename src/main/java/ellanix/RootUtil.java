/*
 * Answers root questions through the Bp service started by BpLauncher and, once it runs, uses it
 * to reach system services. isRootAvailable checks that the service is in state 1,
 * hasRootPermission also reads flag bit 0 from it, and requestRoot starts the service when either
 * check fails, registering a death recipient that reruns the check after the service dies.
 * getServiceBinder looks up system binders through the same service, and setPackageOp and
 * setNotificationEnabled rely on it, so both achieve nothing until the service is running.
 */
package ellanix;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

public class RootUtil
{

    private static final String[] BUSYBOX_PATHS = {"/system/bin/busybox", "/system/xbin/busybox", "/data/bin/busybox"};

    private static String busyboxPath = null;

    private static final String[] TOOLBOX_PATHS = {"/system/bin/toolbox", "/system/xbin/toolbox", "/data/bin/toolbox"};

    private static String toolboxPath = null;

    private static final String[] SUPERUSER_PACKAGES = {"com.noshufou.android.su", "com.miui.uac",
            "com.lbe.security.miui", "com.lbe.security.su", "eu.chainfire.supersu",
            "com.kingroot.kinguser", "com.qq.superuser"};

    private static IBinder.DeathRecipient DEATH_RECIPIENT = new RootDeathRecipient();

    public static boolean isDeviceRooted(Context context) {
        return hasRootPermission() || VersionManager.getInstance().isRootRequired();
    }

    public static boolean requestRoot(Context context, BpStartCallback callback) {
        context = context.getApplicationContext();

        // Outcomes: not running gives failed and launch mode 7; running without permission gives
        // failed and mode 3; running with permission launches nothing and returns true.
        boolean rootAvailable = isRootAvailable(), failed = false;

        if(rootAvailable) {
            if (!hasRootPermission()) {
                failed = true;
            }
        } else {
            failed = true;
        }

        if(rootAvailable && failed) {
            BpServiceManagerNative.setDeathRecipient(DEATH_RECIPIENT);
            BpLauncher.start(context, 10, callback, false, 3);
        } else if(failed) {
            BpServiceManagerNative.setDeathRecipient(DEATH_RECIPIENT);

            BpLauncher.start(context, 10, callback, false, 7);
        }

        return !failed;
    }

    /**
     * When requestRoot succeeds at once the callback gets true here; otherwise any result comes
     * through the RootCheckCallbackImpl handed to BpLauncher.
     */
    public static void checkRootAsync(Context context, ResultCallback callback, boolean exitAfterChecked) {
        BpStartCallback bpStartCallback = new RootCheckCallbackImpl(callback, exitAfterChecked);
        boolean rootChecked = requestRoot(context, bpStartCallback);
        if (rootChecked && callback != null) {
            callback.onResult(true);
        }
    }

    // state of bp
    public static boolean isRootAvailable() {
        return BpLauncher.getState(10) == 1;
    }

    // permission of root
    public static boolean hasRootPermission() {
        boolean ret = false;

        try {
            if(isRootAvailable()) {
                int features = BpServiceManagerNative.getInstance().getFlags(0);
                // Bit 0 of the flags word signals root permission; for example flags 3 gives true
                // and flags 2 gives false.
                ret = (features & 1) != 0;
            }
        } catch (RemoteException e) {
            Logger.error("RootUtil", "failed to check root permission", e);
        }

        return ret;
    }

    /**
     * 不执行命令
     */
    public static boolean isRootSupported() {
        return isRootAvailable();
    }

    @TargetApi(14)
    public static boolean setPackageOp(Context context, String packageName, boolean allow) {
        int operation;
        if (allow) {
            operation = 0;
        } else {
            // Deny uses op value 2 below Ice Cream Sandwich and 3 from it on; allow is always 0.
            operation = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 2 : 3;
        }

        return setPackageOpMode(context, packageName, operation, 0);
    }

    private static Object getPackageManagerService() {
        IBinder binder = getServiceBinder("package");
        return binder == null ? null : SignatureUtil.asInterface(binder);
    }

    /**
     * Returns null when no Bp service instance exists or the query throws; the exception is
     * printed, not rethrown.
     */
    public static IBinder getServiceBinder(String serviceName) {
        IBinder binder = null;

        IBpService bpService = BpServiceManagerNative.getInstance();
        if (bpService != null) {
            try {
                binder = bpService.queryService(serviceName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return binder;
    }

    private static boolean setPackageOpMode(Context context, String packageName, int operation, int mode) {
        Object packageManagerService = getPackageManagerService();
        // true means only that the package service was reached; setOpMode's own outcome is not
        // returned.
        if (packageManagerService != null) {
            SignatureUtil.setOpMode(context, packageManagerService, packageName, operation, mode);
            return true;
        }
        return false;
    }

    public static void setNotificationEnabled(Context context, String packageName, boolean enabled) {

        IBinder binder = getServiceBinder("notification");
        // Does nothing when the notification service binder cannot be obtained.
        if (binder != null) {
            Object manager = NotificationManagerProxy.asInterface(binder);
            NotificationManagerProxy.setEnabled(manager, packageName, AppInfoManager.getInstance(context).getApp(packageName), enabled);
        }
    }

}
