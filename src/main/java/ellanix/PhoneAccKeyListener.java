/*
 * Key handler for the dialog. On the back key it finishes the activity and cancels the dialog. It
 * returns false for every key, so it never consumes the event.
 */
package ellanix;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.daldato.optimizer.module.accelerate.PhoneAccActivity;

public class PhoneAccKeyListener implements DialogInterface.OnKeyListener
{
    final PhoneAccActivity activity;

    public PhoneAccKeyListener(PhoneAccActivity phoneAccActivity)
    {
        activity = phoneAccActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface,int i,KeyEvent keyEvent)
    {
        if (i == KeyEvent.KEYCODE_BACK)
        {
            activity.finish();
            dialogInterface.cancel();
        }
        return false;
    }
}
