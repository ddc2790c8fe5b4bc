/*
 * Chrome client that forwards page title and load progress to the hosting DXCordovaActivity and
 * copies JavaScript console output into LogUtil; the cordova interface must be a
 * DXCordovaActivity, since both forwarding methods cast it.
 */
package ellanix;

import android.annotation.TargetApi;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.daldato.dxcordova.DXCordovaActivity;

public class CordovaChromeClient extends BaseChromeClient {
    private String logTag = "DXCordovaLog";

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        ((DXCordovaActivity) cordova).onReceivedTitle(title);
    }

    @TargetApi(8)
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Messages with null text are dropped; others log as "source: Line n : text" at the
        // LogUtil level matching the console level, with LOG, TIP and any other level going to
        // info.
        if (consoleMessage.message() != null) {
            switch (consoleMessage.messageLevel()) {
                case ERROR:
                    LogUtil.error(logTag, "%s: Line %d : %s", consoleMessage.sourceId(),
                            consoleMessage.lineNumber(), consoleMessage.message());
                    break;
                case WARNING:
                    LogUtil.warn(logTag, "%s: Line %d : %s", consoleMessage.sourceId(),
                            consoleMessage.lineNumber(), consoleMessage.message());
                    break;
                case DEBUG:
                    LogUtil.debug(logTag, "%s: Line %d : %s", consoleMessage.sourceId(),
                            consoleMessage.lineNumber(), consoleMessage.message());
                    break;
                default:
                    LogUtil.info(logTag, "%s: Line %d : %s", consoleMessage.sourceId(),
                            consoleMessage.lineNumber(), consoleMessage.message());
                    break;
            }
        }

        // Returning false tells the web view the message was not consumed, so its default console
        // handling still runs.
        return false;
    }

	@Override
	public void onProgressChanged(WebView view, int newProgress) { 
		((DXCordovaActivity) cordova).onProgressChanged(view, newProgress);
	}
}
