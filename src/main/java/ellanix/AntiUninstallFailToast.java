/*
 * A Runnable that shows the short anti_uninstall_fail toast from string resources. Because it is a
 * Runnable, callers can post it or run it later rather than at once.
 */
package ellanix;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;

public final class AntiUninstallFailToast implements Runnable {

    final Context context;

    public AntiUninstallFailToast(Context context) {
        this.context = context;
    }

	/**
	 * 弹出提示
	 */
	@Override
	public void run() {
		Resources res = context.getResources();
		ToastHelper.showToast(context, res.getString(R.string.anti_uninstall_fail), Toast.LENGTH_SHORT);
	}
    
}
