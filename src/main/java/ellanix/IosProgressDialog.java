package ellanix;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

/**
 * A small progress box with a spinner and one message (layout dx_ios_progress_dialog), e.g.
 * while the update check runs.
 */
public class IosProgressDialog extends Dialog {

    public IosProgressDialog(Activity activity, int msgRes) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dx_ios_progress_dialog);
        ((TextView) findViewById(R.id.ios_progress_msg)).setText(msgRes);
    }
}
