/*
 * On dialog cancel, puts the settings activity's float window switch back to checked and its
 * summary to the "on" text, so cancelling leaves the switch showing enabled.
 */
package ellanix;

import android.content.DialogInterface;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.floatwindow.QuickHelperSettingsActivity;

public class QuickHelperCancelListener implements DialogInterface.OnCancelListener {

    final QuickHelperSettingsActivity activity;

    public QuickHelperCancelListener(QuickHelperSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        QuickHelperSettingsActivity.getFloatWindowSwitch(activity).setChecked(true);
        QuickHelperSettingsActivity.getFloatWindowSwitch(activity).setSummary(activity.getString(R.string.fw_is_on));
    }
}
