package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.trash.ApkFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Finds the APK files on the sdcards and marks each: broken (unreadable), older than, the same as
 * or newer than the installed app, and duplicated (same package and version; the first copy found
 * is the one to keep).
 */
public class ApkFileScanner extends TrashScanner2 {

    private final String[] dirs;

    public ApkFileScanner(Context ctx, TrashScanListener listener, String[] dirs) {
        super(ctx, listener);
        this.dirs = dirs;
    }

    @Override
    public void scan(List result, int from, int to) {
        List<File> apks = new ArrayList<File>();
        FileLister lister = new FileLister();
        for (String dir : dirs) {
            for (File file : lister.listFiles(dir)) {
                if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                    apks.add(file);
                }
            }
        }

        // first copy of each package and version, by "package:versionCode"
        HashMap<String, ApkFileItem> firstCopies = new HashMap<String, ApkFileItem>();
        for (int i = 0; i < apks.size() && !cancelled; i++) {
            File apk = apks.get(i);
            callback.onPathScanned(from + (to - from) * i / apks.size(), apk.getPath());

            ApkFileItem item = new ApkFileItem();
            item.filePath = apk.getPath();
            item.size = apk.length();
            ApkInfo info = PackageUtils.getApkInfo(context, item.filePath);
            if (info == null) {
                item.flag = ApkFileItem.FLAG_BROKEN;
            } else {
                item.pkgName = info.packageName;
                item.appName = info.label;
                item.versionCode = info.versionCode;
                item.versionName = info.versionName;
                item.setAppIcon(info.icon);
                item.refreshInstallStatus(context);

                String key = info.packageName + ":" + info.versionCode;
                ApkFileItem first = firstCopies.get(key);
                if (first == null) {
                    firstCopies.put(key, item);
                } else {
                    first.flag |= ApkFileItem.FLAG_DUPLICATE | ApkFileItem.FLAG_DUPLICATE_FIRST;
                    item.flag |= ApkFileItem.FLAG_DUPLICATE;
                }
            }
            result.add(item);
            callback.onItemFound(item);
        }
    }
}
