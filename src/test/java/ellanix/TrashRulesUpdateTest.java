package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrashRulesUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A downloaded update of each rule database (the app-trash rules zipped, the large dirs
     * plain) replaces the bundled rules.
     */
    @Test
    public void downloadedRulesReplaceTheBundledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sdcard = tmp.newFolder("sdcard");
        assertTrue(new File(sdcard, "Reader/cache").mkdirs());

        File rules = new File(tmp.newFolder("rules"), "ye_app_trash.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(rules, null);
        db.execSQL("CREATE TABLE apptrash (_id INTEGER PRIMARY KEY, app_name TEXT, app_type INTEGER,"
                + " package TEXT, root_path TEXT, app_cache TEXT)");
        db.execSQL("INSERT INTO apptrash VALUES (1, 'Reader', 2, 'org.example.reader', 'Reader',"
                + " '[{\"root_path\":\"Reader\",\"app_cache\":[{\"file_type\":5,\"cache_path\":\"cache\","
                + "\"path_desp\":\"Pages cache\",\"depth\":1,\"clean_suggest\":2,\"package\":\"\"}]}]')");
        db.close();
        File zip = tmp.newFile("db_apptrash");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("ye_app_trash.db"));
        FileInputStream in = new FileInputStream(rules);
        IoUtils.copyStream(in, out);
        in.close();
        out.close();

        File dirs = tmp.newFile("db_largedirs");
        dirs.delete();
        db = SQLiteDatabase.openOrCreateDatabase(dirs, null);
        db.execSQL("CREATE TABLE largedirs (dir_path TEXT, dir_name TEXT, dir_desc TEXT)");
        db.execSQL("INSERT INTO largedirs VALUES ('Podcasts', 'Podcasts', 'Saved episodes')");
        db.close();

        assertTrue(new AppTrashDbUpdater().installFile(app, zip));
        assertTrue(new LargeDirsDbUpdater().installFile(app, dirs));

        db = new AppTrashDbFactory().createDatabase(app);
        List<AppTrashGroupData> groups = new AppTrashDbTable(db, new String[] {sdcard.getPath()}).loadGroups();
        db.close();
        assertEquals(1, groups.size());
        assertEquals("org.example.reader", groups.get(0).pkgName);
        db = new LargeDirsDbFactory().createDatabase(app);
        HashMap<String, LargeDirRecord> largeDirs = new LargeDirsDbTable(db).loadAll();
        db.close();
        assertEquals(1, largeDirs.size());
        assertEquals("Saved episodes", largeDirs.get("Podcasts").description);
    }
}
