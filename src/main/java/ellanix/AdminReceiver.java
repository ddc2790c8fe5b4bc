package ellanix;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class AdminReceiver extends DeviceAdminReceiver {

	/**
	 * Returns true only when this AdminReceiver component is currently an active device
	 * administrator.
	 */
	public static boolean isAdminActive2(Context context) {
		DevicePolicyManager mgr = getDevicePolicyManager(context);
		ComponentName adminReceiver = new ComponentName(context,
				AdminReceiver.class);
		return mgr.isAdminActive(adminReceiver);
	}

	private static DevicePolicyManager getDevicePolicyManager(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return devicePolicyManager;
	}
}
