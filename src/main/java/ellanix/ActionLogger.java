/*
 * Gives the app one shared object that turns UI requests (start or stop check, start or stop
 * download, start install) into an intent carrying a method name, which is then sent to a service
 * in this same package. Download and install first call prepareAction from the base class with
 * their own key before the command goes out.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;

public class ActionLogger extends AbstractUpdater {

    public static ActionLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (ActionLogger.class) {
                if (instance == null) {
                    // The application context is stored so the singleton never keeps a short-lived
                    // Context alive. The volatile field and the second null check make creation
                    // happen once across threads.
                    instance = new ActionLogger(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static volatile ActionLogger instance;

    private ActionLogger(Context context) {
        super(context);
    }

    public void startCheck() {
        sendCommand("method-startC");
    }

    public void stopCheck() {
        sendCommand("method-stopC");
    }

    public void startDownload() {
        prepareAction("sdl-u");
        sendCommand("method-startD");
    }

    public void stopDownload() {
        sendCommand("method-stopD");
    }

    public void startInstall() {
        prepareAction("ins");
        sendCommand("method-startI");
    }

    // Forwards the given method name to the update service of this package
    private void sendCommand(String method) {
        Intent intent = new Intent("com.daldato.appupdate.intent.UPDATE_UICMD");
        // setPackage limits delivery to a service inside this app.
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("extra-method", method);
        this.context.startService(intent);
    }
}
