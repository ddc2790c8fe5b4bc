package ellanix;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.daldato.optimizer.module.diagnostic.items.AntiUninstallAdmin;

public class AdminReceiver extends DeviceAdminReceiver {

	/**
	 * Returns true only when the app's anti-uninstall admin (AntiUninstallAdmin, the component the
	 * task-manager settings ask the user to activate) is currently an active device administrator.
	 */
	public static boolean isAdminActive2(Context context) {
		DevicePolicyManager mgr = getDevicePolicyManager(context);
		ComponentName adminReceiver = new ComponentName(context,
				AntiUninstallAdmin.class);
		return mgr.isAdminActive(adminReceiver);
	}

	private static DevicePolicyManager getDevicePolicyManager(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return devicePolicyManager;
	}
}
