/*
 * Shares content by turning a share URI into an Intent and launching it through the system chooser
 * from the application context.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;

import com.daldato.dxcordova.DXCordovaURI;
import com.daldato.dxcordova.IDXCordovaShare;

import java.net.URISyntaxException;

/**
 * 利用系统的startActivity分享内容出去，没有限制逻辑
 *
 */
public class CordovaShareLauncher implements IDXCordovaShare {
    private Context context;

    public CordovaShareLauncher(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void shareTo(String uri) throws URISyntaxException {
        Intent intent = DXCordovaURI.getShareIntent(uri);
        Intent chooser = Intent.createChooser(intent, intent.getStringExtra("chooser"));
        // The application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);

    }

    @Override
    public void canShare(int browserType, IResultCallback callback) {
        // Only browser type 0 is reported as able to share; every other value sends false.
        if (browserType == 0) {
            callback.send(true);
        } else {
            callback.send(false);
        }
    }
}
