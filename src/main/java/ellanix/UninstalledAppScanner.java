/*
 * Finds leftover files of apps that are no longer installed. scanUninstalledApps gathers the
 * installed package names once, then walks the known app groups. A group whose package names are
 * all missing yields one result item, whose entries are split into paths to clean and paths to
 * keep, each with its size. Progress goes to the listener as a value between from and to, and each
 * found item is added to the result list and reported. The cancelled flag is checked before each
 * group, so cancelling stops at the next group boundary and keeps the items already added.
 */
package ellanix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.daldato.optimizer.engine.trash.AppTrashItem;
import com.daldato.optimizer.engine.trash.AppTrashItemGroup;
import com.daldato.optimizer.engine.trash.impl.UninstalledAppItemImpl;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class UninstalledAppScanner extends TrashScanner2 {
    private static final boolean DEBUG = Config2.debugMode;

    public static final String[] FILE_EXTENSIONS = { ".mp4", ".flv", ".wmv", ".3gp", ".f4v",
            ".avi", ".rm", ".rmvb", ".mkv", ".m4v", ".mov", ".mpg", ".mp3", ".aac", ".flac",
            ".wma", ".ogg", ".apk", ".rar", ".zip", ".ttf", ".lrc", ".pdf", ".jpg", ".docx",
            ".xslx", ".epub", ".umd", };

    public UninstalledAppScanner(Context ctx, TrashScanListener listener) {
        super(ctx, listener);
    }

    /**
     * The plain scan entry point refuses to run; callers must use scanUninstalledApps with its
     * group map and mode.
     */
    @Override
    public void scan(List result, int from, int to) {
        throw new IllegalAccessError("access deprecated method !");
    }

    public void scanUninstalledApps(List result, SparseArray<AppTrashItemGroup> groups, int scanMode, int from, int to) {
        // Names are collected into a set once, so each group check is a hash lookup rather than a
        // PackageManager call.
        if (cancelled) return;
        PackageManager pm = context.getPackageManager();
        HashSet<String> installedPkgNames = new HashSet<String>();

        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        for (ApplicationInfo appInfo : installedApps) {
            if (!cancelled)
                installedPkgNames.add(appInfo.packageName);
            else
                return;
        }
        int totalGroupSize = groups.size();
        int progressDelta = to - from;
        for (int i = 0; i < groups.size(); i++) {
            if (cancelled)
                return;
            AppTrashItemGroup group = groups.valueAt(i);
            if (callback != null) {
                // Integer math with the product first: from 20, to 60, 8 groups and i = 3 give 20
                // + 40 * 3 / 8 = 35. The loop never runs with zero groups, so the division never
                // sees a zero divisor.
                callback.onPathScanned(from + (progressDelta * i / totalGroupSize), group.appName);
            }
            // A group may list several packages joined by '+', as in "a+b"; it counts as installed
            // if any one of them is.
            String[] pkgNames = group.pkgName.split("\\+");
            boolean uninstalled = !containsAnyPackage(installedPkgNames, pkgNames);
            if (!uninstalled)
                continue;

            UninstalledAppItemImpl item = null;
            List<AppTrashItem> appTrashItems = group.getAppTrashItems();
            for (AppTrashItem appTrashItem : appTrashItems) {
                // An entry tied to a different package is checked against its own names, so shared
                // data of a still-installed app is left alone.
                if (!appTrashItem.pkgName.equals(group.pkgName)) {
                    pkgNames = appTrashItem.pkgName.split("\\+");
                    uninstalled = !containsAnyPackage(installedPkgNames, pkgNames);
                    if (!uninstalled) {
                        // The entry belongs to an installed app: no leftover, and the next
                        // entries start again from the group's names.
                        pkgNames = group.pkgName.split("\\+");
                        continue;
                    }
                }
                if(DEBUG) {
                    Logger.warn("UninstalledAppScanner", "find uninstalled app, appName="
                            + group.appName + " filepath=" + appTrashItem.filePath);
                }
                if (item == null) {
                    item = new UninstalledAppItemImpl();
                    item.groupId = group.groupId;
                    // The item takes the names current at its first leftover entry: the entry's
                    // own when that entry had a different package, otherwise the group's.
                    item.uninstalledPkgNames = pkgNames;
                    item.pkgName = pkgNames[0];
                    item.appName = SizeFormatter.formatName(group.appName);
                    item.appTag = null;
                    item.isDeleteDirectly = false;
                }
                // paths not suggested for cleaning (clean suggestion 2) are kept
                if (appTrashItem.cleanSuggest != 2) {
                    item.keepPaths.add(appTrashItem.filePath);
                    // scan mode 2 measures the files on disk instead of using the recorded size
                    if(scanMode == 2){
                        item.keepSize += TrashCleanGuard.getFileSize(new File(appTrashItem.filePath),context,appTrashItem);
                    }else {
                        item.keepSize += appTrashItem.size;
                    }
                } else {
                    item.uninstalledPaths.add(appTrashItem.filePath);
                    if(scanMode == 2) {
                        item.size += TrashCleanGuard.getFileSize(new File(appTrashItem.filePath),context,appTrashItem);
                    }else {
                        item.size += appTrashItem.size;
                    }
                }
            }
            // A group with no entries, or whose entries all belong to installed apps, produces
            // nothing.
            if (item != null) {
                if(DEBUG) {
                    Logger.error("UninstalledAppScanner", "find uninstalled app appName=" + item.appName + " size="
                            + item.size);
                }
                result.add(item);
                if (callback != null) {
                    callback.onItemFound(item);
                }
            }
        }
    }

    /**
     * Returns true at the first name found in the installed set; an empty array gives false.
     */
    private boolean containsAnyPackage(HashSet<String> installedPkgNames, String[] pkgNames) {
        for (int j = 0; j < pkgNames.length; j++) {
            if (installedPkgNames.contains(pkgNames[j])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks PackageManager for each name instead of using a prebuilt set. Any exception, such as a
     * name that is not found, counts as not installed, and the first hit ends the loop.
     */
    public static boolean isAnyInstalled(Context context, String[] pkgNames) {
        boolean installed = false;
        for(int i = 0; i < pkgNames.length; i++) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgNames[i], 0);
                if(packageInfo != null) {
                    installed = true;
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }

        return installed;
    }
}
