package ellanix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Hears about newly installed packages (from PackageChangeReceiver). When the added package is
 * this app, the update it was offered has been installed: the update engine forgets it.
 */
public class UpdateManager {
    private static volatile UpdateManager instance;

    private final Context context;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void onPackageAdded(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data != null ? data.getSchemeSpecificPart() : null;
        if (DebugFlags.enabled) {
            Log.d("UpdateManager", "package added: " + pkg);
        }
        if (context.getPackageName().equals(pkg)) {
            AppUpdateCommander.getInstance(context).onUpdateInstalled();
        }
    }
}
