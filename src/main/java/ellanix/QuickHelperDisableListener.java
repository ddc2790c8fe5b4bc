/*
 * On click, saves the float window as off in the preferences and sets the settings switch summary
 * to the "off" text; the switch's checked state is left unchanged here.
 */
package ellanix;

import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.floatwindow.QuickHelperSettingsActivity;

public class QuickHelperDisableListener implements View.OnClickListener {

    final QuickHelperSettingsActivity activity;

    public QuickHelperDisableListener(QuickHelperSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FloatWindowPrefs.setFloatWindowOn(activity, false);
        QuickHelperSettingsActivity.getFloatWindowSwitch(activity).setSummary(activity.getString(R.string.fw_is_off));
    }
}
