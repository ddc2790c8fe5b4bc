package ellanix;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app side of the self-update engine: sends the UI's commands to the update service of this
 * package (action com.daldato.appupdate.intent.UPDATE_UICMD, extra "extra-method"). The engine
 * itself (check, archive, install, stored update info) is issue [O]; until it lands no update is
 * known: getUpdateInfo is null and no archive is ready.
 */
public class AppUpdateCommander {
    private static volatile AppUpdateCommander instance;

    private final Context context;

    private AppUpdateCommander(Context context) {
        this.context = context;
    }

    public static AppUpdateCommander getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUpdateCommander.class) {
                if (instance == null) {
                    instance = new AppUpdateCommander(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void startCheck() {
        sendCommand("method-startC");
    }

    public void stopCheck() {
        sendCommand("method-stopC");
    }

    public void startDownload() {
        sendCommand("method-startD");
    }

    public void startInstall() {
        sendCommand("method-startI");
    }

    public void markUpdateDeclined() {
        sendCommand("method-declined");
    }

    public boolean isArchiveReady() {
        return false;
    }

    public UpdateInfo getUpdateInfo() {
        return null;
    }

    /**
     * The apps offered beside the update; none while no update is known.
     */
    public List<UpdateItem> getUpdateItems(UpdateInfo info) {
        return new ArrayList<UpdateItem>();
    }

    public void sendCommand(String method) {
        sendCommandWithExtras(method, new HashMap());
    }

    /**
     * The extras travel as string extras of the command intent.
     */
    public void sendCommandWithExtras(String method, Map extras) {
        Intent intent = new Intent("com.daldato.appupdate.intent.UPDATE_UICMD");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra-method", method);
        for (Iterator it = extras.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            intent.putExtra(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        context.startService(intent);
    }
}
