package ellanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.util.SparseArray;

import com.daldato.optimizer.engine.trash.AppTrashItem;
import com.daldato.optimizer.engine.trash.AppTrashItemGroup;
import com.daldato.optimizer.engine.trash.impl.UninstalledAppItemImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UninstalledAppScannerTest {

    /**
     * In the folders of an uninstalled app, a folder that the rules give to another app, one that
     * is installed, is no leftover.
     */
    @Test
    public void folderOfAnInstalledAppIsNoLeftover() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        AppTrashItemGroup group = new AppTrashItemGroup();
        group.groupId = 7;
        group.appName = "Old Game";
        group.pkgName = "org.example.oldgame";
        group.addAppTrashItem(folder("/sdcard/player/skins", "org.example.player"));
        group.addAppTrashItem(folder("/sdcard/oldgame/cache", "org.example.oldgame"));
        SparseArray<AppTrashItemGroup> groups = new SparseArray<AppTrashItemGroup>();
        groups.put(group.groupId, group);

        List result = new ArrayList();
        new UninstalledAppScanner(RuntimeEnvironment.getApplication(), null)
                .scanUninstalledApps(result, groups, 1, 0, 100);

        assertEquals(1, result.size());
        UninstalledAppItemImpl leftovers = (UninstalledAppItemImpl) result.get(0);
        assertEquals("org.example.oldgame", leftovers.pkgName);
        assertEquals(Arrays.asList("/sdcard/oldgame/cache"), leftovers.uninstalledPaths);
        assertEquals(10, leftovers.size);
    }

    private static AppTrashItem folder(String path, String pkgName) {
        AppTrashItem item = new AppTrashItem();
        item.filePath = path;
        item.pkgName = pkgName;
        item.size = 10;
        item.cleanSuggest = AppTrashItem.CLEAN_SUGGEST_CLEAN;
        return item;
    }
}
