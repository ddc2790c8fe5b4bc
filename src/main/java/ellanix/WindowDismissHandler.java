/*
 * Finishes a window's animated close: on code 1001 it closes the TapActionWindow at once, and it
 * ignores all other codes.
 */
package ellanix;

import android.os.Handler;
import android.os.Message;

class WindowDismissHandler extends Handler {

	final TapActionWindow window;

	WindowDismissHandler(TapActionWindow outter) {
		window = outter;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			// dismiss without animation
			case 1001:
				window.dismissWithAnimation(false);
				break;
			default:
				break;
		}
	}
}
