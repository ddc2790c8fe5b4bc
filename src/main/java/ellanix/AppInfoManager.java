package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps, read from the package manager, and the package changes: after init() it
 * tells its listeners when a package is installed (type 2), removed (type 3) or when the apps on
 * external storage become available (4) or unavailable (3) again.
 */
public class AppInfoManager {
    private static final int TYPE_ADDED = 2;

    private static final int TYPE_REMOVED = 3;

    private static final int TYPE_AVAILABLE = 4;

    private static volatile AppInfoManager instance = null;

    private final Context appContext;

    private final ArrayList<AppEventListener> listeners = new ArrayList<AppEventListener>();

    private int defaultIcon;

    private AppInfoManager(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public static AppInfoManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    instance = new AppInfoManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching the package broadcasts; called once by the Application.
     */
    public void init() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        appContext.registerReceiver(new PackageReceiver(), packageFilter);

        IntentFilter storageFilter = new IntentFilter();
        storageFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        storageFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        appContext.registerReceiver(new PackageReceiver(), storageFilter);
    }

    /**
     * The icon shown for apps that have none of their own.
     */
    public void setDefaultIcon(int resId) {
        defaultIcon = resId;
    }

    public void addListener(AppEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The installed package, or null when it is not installed.
     */
    public InstalledApp getApp(String packageName) {
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(packageName, 0);
            return new InstalledApp(appContext, info, defaultIcon);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The uid of the installed package, or -1 when it is not installed.
     */
    public int getUid(String packageName) {
        InstalledApp app = getApp(packageName);
        return app != null ? app.getUid() : -1;
    }

    /**
     * Every installed app, or only those that are not system apps.
     */
    public ArrayList<InstalledApp> getInstalledApps(boolean includeSystem) {
        ArrayList<InstalledApp> apps = new ArrayList<InstalledApp>();
        List<ApplicationInfo> infos = appContext.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : infos) {
            InstalledApp app = new InstalledApp(appContext, info, defaultIcon);
            if (includeSystem || !app.isSystemApp()) {
                apps.add(app);
            }
        }
        return apps;
    }

    private void notifyListeners(int type, String packageName) {
        ArrayList<AppEventListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<AppEventListener>(listeners);
        }
        AppEvent event = new AppEvent(type, packageName);
        for (AppEventListener listener : copy) {
            listener.onEvent(event);
        }
    }

    /**
     * Turns the package broadcasts into events. The removal and install halves of an update
     * (EXTRA_REPLACING) are not reported: the package stays installed.
     */
    private class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                    || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                int type = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) ? TYPE_AVAILABLE
                        : TYPE_REMOVED;
                String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                for (String packageName : packages) {
                    notifyListeners(type, packageName);
                }
                return;
            }
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                notifyListeners(TYPE_ADDED, packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                notifyListeners(TYPE_REMOVED, packageName);
            }
        }
    }
}
