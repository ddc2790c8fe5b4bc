/*
 * Turns messages sent to a TapActionPopup into window actions. A close request animates only when
 * arg1 is 1 and is ignored if the window is not showing.
 */
package ellanix;

import android.os.Handler;
import android.os.Message;

class PopupHandler extends Handler {

	final TapActionPopup owner;

	PopupHandler(TapActionPopup outer) {
		owner = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1001: dismiss the popup, 1010: show the popup
		if (msg.what == 1001) {
			if (owner.popup != null && owner.popup.isShowing()) {
				owner.popup.dismissWithAnimation(msg.arg1 == 1 ? true : false);
			}
		} else if (msg.what == 1010) {
			owner.showPopup();
		}
	}
}
