/*
 * On click, re-checks the settings activity's float window switch and sets its summary to the "on"
 * text; unlike the disable listener, it writes no preference.
 */
package ellanix;

import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.floatwindow.QuickHelperSettingsActivity;

public class QuickHelperEnableListener implements View.OnClickListener {

    final QuickHelperSettingsActivity activity;

    public QuickHelperEnableListener(QuickHelperSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QuickHelperSettingsActivity.getFloatWindowSwitch(activity).setChecked(true);
        QuickHelperSettingsActivity.getFloatWindowSwitch(activity).setSummary(activity.getString(R.string.fw_is_on));
    }
}
