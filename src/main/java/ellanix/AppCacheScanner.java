package ellanix;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.io.IOException;
import java.util.List;

/**
 * Finds the installed apps that hold cache files, with the size of their caches, from the system's
 * storage statistics (Android 8.0 and later). The statistics of other apps need the usage access
 * grant; an app whose statistics can't be read is left out.
 */
public class AppCacheScanner extends TrashScanner2 {

    public AppCacheScanner(Context ctx, TrashScanListener listener) {
        super(ctx, listener);
    }

    @Override
    public void scan(List result, int from, int to) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        StorageStatsManager stats = (StorageStatsManager) context
                .getSystemService(Context.STORAGE_STATS_SERVICE);
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (int i = 0; i < apps.size() && !cancelled; i++) {
            ApplicationInfo app = apps.get(i);
            callback.onPathScanned(from + (to - from) * i / apps.size(), app.packageName);
            long cacheSize;
            try {
                cacheSize = stats.queryStatsForPackage(app.storageUuid, app.packageName,
                        Process.myUserHandle()).getCacheBytes();
            } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
                continue;
            }
            if (cacheSize > 0) {
                TrashItem item = new TrashItem();
                item.trashType = TrashType.APP_CACHE;
                item.pkgName = app.packageName;
                item.appName = SizeFormatter.formatName(pm.getApplicationLabel(app).toString());
                item.size = cacheSize;
                result.add(item);
                callback.onItemFound(item);
            }
        }
    }
}
