package ellanix;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Whether this app may act on incoming SMS. From Android 4.4 only the default SMS app gets
 * SMS_DELIVER, can stop a message reaching the inbox and can delete from the SMS provider; other
 * apps only read SMS_RECEIVED. On the device models of the anti-spam profiles a broadcast must
 * never be aborted.
 */
public class SmsEnabledChecker {

    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ACTION_SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";

    /**
     * The built-in AntiSpamConstants2.DEVICE_MODELS, plus those of the downloaded profiles once
     * AntiSpamFileUtils.reloadProfiles has read them.
     */
    private static volatile Set<String> deviceModels = new HashSet<String>(
            Arrays.asList(AntiSpamConstants2.DEVICE_MODELS));

    /**
     * True when this app is the default SMS app (Android 4.4 and later).
     */
    public static boolean isEnabled(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * False on a device model of the profiles, where SMS broadcasts are left alone.
     */
    public static boolean isSmsEnabled() {
        return !deviceModels.contains(Build.MODEL);
    }

    /**
     * True when this app may stop and remove incoming SMS: always before Android 4.4, afterwards
     * only as the default SMS app.
     */
    public static boolean isSmsEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isEnabled(context);
    }

    /**
     * SMS_RECEIVED is always handled; SMS_DELIVER only reaches and is handled by the default SMS
     * app. When both arrive, the second is dropped as a repeat of the same PDUs.
     */
    public static boolean isSmsActionEnabled(Context context, String action) {
        if (ACTION_SMS_RECEIVED.equals(action)) {
            return true;
        }
        return ACTION_SMS_DELIVER.equals(action) && isEnabled(context);
    }

    /**
     * Replaces the device models with the built-in ones plus the given ones.
     */
    static void setProfileModels(Set<String> models) {
        Set<String> all = new HashSet<String>(Arrays.asList(AntiSpamConstants2.DEVICE_MODELS));
        all.addAll(models);
        deviceModels = all;
    }
}
