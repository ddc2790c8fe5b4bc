/*
 * Key listener for the update-check progress dialog that consumes search-key presses; every other
 * key, back included, goes on to the default handling.
 */
package ellanix;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final UpdateDialogHelper helper;

    BackKeyListener(UpdateDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
