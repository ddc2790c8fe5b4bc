package ellanix;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.IBinder;

/**
 * The device and root state that the main process answers for other processes
 * (MainProcessStub), and the global on/off flags it keeps for them in the "ye_global"
 * preferences.
 */
public class SystemState {

    private static final String PREFS_NAME = "ye_global";

    public static boolean isKeyEnabled(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setEnabledFlag(Context context, String key, boolean enabled) {
        PrefsCommitter.commit(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key, enabled));
    }

    /**
     * The system service of that name, looked up through the root service (null without root).
     */
    public static IBinder getServiceBinder(String name) {
        return RootUtil.getServiceBinder(name);
    }

    /**
     * Whether the keyguard is showing.
     */
    public static boolean isLocked() {
        KeyguardManager km = (KeyguardManager) AppContextHolder.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Whether root is granted to the running root service.
     */
    public static boolean isRunning() {
        return RootUtil.hasRootPermission();
    }

    /**
     * Whether the root service is up.
     */
    public static boolean isAvailable() {
        return RootUtil.isRootAvailable();
    }

    /**
     * Whether the device is rooted or this version needs root.
     */
    public static boolean isSupported(Context context) {
        return RootUtil.isDeviceRooted(context);
    }
}
