package com.daldato.optimizer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.daldato.optimizer.engine.trash.ApkFileItem;
import com.daldato.optimizer.engine.trash.AppTrashItemGroup;
import com.daldato.optimizer.engine.trash.LargeFileItem;
import com.daldato.optimizer.engine.trash.TrashFileType;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;
import com.daldato.optimizer.engine.trash.TrashTypeNotSupportedException;
import com.daldato.optimizer.engine.trash.impl.UninstalledAppItemImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import ellanix.AlarmEventManager;
import ellanix.IoUtils;
import ellanix.TrashCleanListener;
import ellanix.TrashManager;
import ellanix.TrashScanListener;
import ellanix.TrashScanner;

/**
 * The trash engine on an sdcard holding one of each kind of trash: a scan finds each under its
 * type and a clean removes it, keeping the files the rules mark to keep; the scheduled cleans are
 * armed at the engine start and clean and re-arm when they go off.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashEngineTest {
    private static final long DAY = 24L * 3600 * 1000;
    private static final long LARGE = 11L * 1024 * 1024;
    private static final String APP_CACHE_CLEAN = "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN";
    private static final String THUMBNAIL_CLEAN = "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(AlarmEventManager.class, "database", null);
        ReflectionHelpers.setStaticField(TrashManager.class, "sInstance", null);
        app = RuntimeEnvironment.getApplication();
        sdcard = tmp.newFolder("sdcard");
    }

    @Test
    public void scanReportsEachKindAndCleanKeepsWhatIsMarkedKeep() throws Exception {
        write("DCIM/.thumbnails/1001.jpg", 300);
        copyResource("notes-1.0.apk", "Download/notes-1.0.apk");
        install("org.example.notes", 2);                       // the APK holds version 1
        sparse("backup/photos.zip", LARGE);
        sparse("Movies/trip.mp4", LARGE);                      // a folder the large-dirs DB names
        write("logs/crash.log", 40);
        write("tmp/upload.tmp", 50);
        assertTrue(new File(sdcard, "Empty").mkdirs());
        String maps = "Android/data/com.google.android.apps.maps/";
        write(maps + "cache/tiles.bin", 700);                  // rule: clean
        write(maps + "files/offline.bin", 800);                // rule: keep
        install("com.google.android.apps.maps", 1);
        cacheStats("com.google.android.apps.maps", 4096);
        write("WhatsApp/.Shared/share.jpg", 900);              // not installed; rule: clean
        write("WhatsApp/Databases/msgstore.db.crypt", 1000);   // rule: keep

        try {
            TrashManager.getInstance(app).startScan(new TrashType[] {TrashType.MUSIC_FILE},
                    new ScanRecorder(), new String[] {sdcard.getPath()});
            fail("music is no type of its own");
        } catch (TrashTypeNotSupportedException expected) {
        }

        TrashType[] types = {TrashType.THUMBNAIL, TrashType.APK_FILE, TrashType.LARGE_FILE,
                TrashType.LOG_FILE, TrashType.TEMP_FILE, TrashType.EMPTY_FOLDER, TrashType.APP_CACHE,
                TrashType.APP_TRASH_FILE, TrashType.UNINSTALLED_APP};
        ScanRecorder scan = new ScanRecorder();
        TrashScanner scanner = TrashManager.getInstance(app).startScan(types, scan,
                new String[] {sdcard.getPath()});
        assertTrue(scan.done.await(20, TimeUnit.SECONDS));
        waitIdle(scanner);

        Map<TrashType, List<TrashItem>> found = byType(scan.result);
        assertEquals(scan.result, scan.found);
        assertEquals(types.length, found.size());
        assertOne(found, TrashType.THUMBNAIL, "DCIM/.thumbnails", 300);
        ApkFileItem apk = (ApkFileItem) assertOne(found, TrashType.APK_FILE, "Download/notes-1.0.apk",
                new File(sdcard, "Download/notes-1.0.apk").length());
        assertEquals("org.example.notes", apk.pkgName);
        assertTrue(apk.hasFlag(ApkFileItem.FLAG_OLD));
        List<TrashItem> large = found.get(TrashType.LARGE_FILE);
        assertEquals(2, large.size());
        for (TrashItem item : large) {
            LargeFileItem file = (LargeFileItem) item;
            assertEquals(LARGE, file.size);
            if (file.isFolder) {
                assertEquals(new File(sdcard, "Movies").getPath(), file.filePath);
                assertEquals("Movies", file.largeDirName);
            } else {
                assertEquals(new File(sdcard, "backup/photos.zip").getPath(), file.filePath);
                assertEquals(TrashFileType.ARCHIVE, file.largeFileType);
            }
        }
        assertOne(found, TrashType.LOG_FILE, "logs/crash.log", 40);
        assertOne(found, TrashType.TEMP_FILE, "tmp/upload.tmp", 50);
        assertOne(found, TrashType.EMPTY_FOLDER, "Empty", 0);
        TrashItem cache = found.get(TrashType.APP_CACHE).get(0);
        assertEquals("com.google.android.apps.maps", cache.pkgName);
        assertEquals(4096, cache.size);
        AppTrashItemGroup mapsTrash = (AppTrashItemGroup) found.get(TrashType.APP_TRASH_FILE).get(0);
        assertEquals(1, found.get(TrashType.APP_TRASH_FILE).size());
        assertEquals(700, mapsTrash.size);
        assertEquals(1, mapsTrash.getAppTrashItems().size());
        UninstalledAppItemImpl leftovers = (UninstalledAppItemImpl) found.get(TrashType.UNINSTALLED_APP).get(0);
        assertEquals(1, found.get(TrashType.UNINSTALLED_APP).size());
        assertEquals("com.whatsapp", leftovers.pkgName);
        assertEquals(900, leftovers.size);
        assertEquals(1000, leftovers.keepSize);
        assertEquals(1, scan.starts);
        int last = -1;
        for (int progress : scan.progress) {
            assertTrue(progress >= last && progress <= 100);
            last = progress;
        }
        assertTrue("progress reaches the last type", last >= 100 * (types.length - 1) / types.length);

        CleanRecorder clean = new CleanRecorder();
        scanner.startClean(found, clean, false);
        assertTrue(clean.done.await(20, TimeUnit.SECONDS));
        waitIdle(scanner);

        assertEquals(100, (int) clean.progress.get(clean.progress.size() - 1));
        assertTrue(mapsTrash.isCleaned());
        for (String gone : new String[] {"DCIM/.thumbnails", "Download/notes-1.0.apk", "backup/photos.zip",
                "Movies", "logs/crash.log", "tmp/upload.tmp", "Empty", maps + "cache", "WhatsApp/.Shared"}) {
            assertFalse(gone, new File(sdcard, gone).exists());
        }
        assertTrue(new File(sdcard, maps + "files/offline.bin").exists());
        assertTrue(new File(sdcard, "WhatsApp/Databases/msgstore.db.crypt").exists());
    }

    @Test
    public void cleanAlarmsAreSetAtStartAndCleanAndReArmWhenFired() throws Exception {
        write("DCIM/.thumbnails/1001.jpg", 300);
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdcard", sdcard, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        ShadowStatFs.registerStats(sdcard, 1000, 500, 500);

        Intent start = new Intent(app, EngineIntentService.class);
        start.setAction("com.daldato.optimizer.engine.action.APP_START");
        Bundle params = new Bundle();
        params.putBoolean("sdk_lc", false);
        start.putExtra("params", params);
        long startTime = System.currentTimeMillis();
        handle(start);

        ShadowAlarmManager.ScheduledAlarm cacheAlarm = waitForAlarm(APP_CACHE_CLEAN, 0);
        ShadowAlarmManager.ScheduledAlarm thumbAlarm = waitForAlarm(THUMBNAIL_CLEAN, 0);
        assertEquals(AlarmManager.RTC, cacheAlarm.getType());
        assertEquals(startTime + 3 * DAY, cacheAlarm.getTriggerAtMs(), 5000);
        assertEquals(startTime + 7 * DAY, thumbAlarm.getTriggerAtMs(), 5000);

        // a later start leaves the armed alarms as they are
        Thread.sleep(20);
        handle(start);
        Thread.sleep(300);
        assertEquals(cacheAlarm.getTriggerAtMs(), findAlarm(APP_CACHE_CLEAN).getTriggerAtMs());
        assertEquals(thumbAlarm.getTriggerAtMs(), findAlarm(THUMBNAIL_CLEAN).getTriggerAtMs());

        long fired = System.currentTimeMillis();
        fire(thumbAlarm);
        assertFalse(new File(sdcard, "DCIM/.thumbnails").exists());
        assertEquals(fired + 7 * DAY, waitForAlarm(THUMBNAIL_CLEAN, thumbAlarm.getTriggerAtMs())
                .getTriggerAtMs(), 5000);
        assertEquals(fired, cleanTime("thumbnail_clean_time"), 5000);

        fired = System.currentTimeMillis();
        fire(cacheAlarm);
        assertEquals(fired + 3 * DAY, waitForAlarm(APP_CACHE_CLEAN, cacheAlarm.getTriggerAtMs())
                .getTriggerAtMs(), 5000);
        assertEquals(fired, cleanTime("app_cache_clean_time"), 5000);
    }

    /** The alarm goes off: the engine service gets its intent. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        handle(shadowOf(app).getNextStartedService());
    }

    private void handle(Intent intent) {
        assertNotNull(intent);
        Robolectric.buildService(EngineIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private long cleanTime(String key) {
        return app.getSharedPreferences("ye_trash_configs", Context.MODE_PRIVATE).getLong(key, 0);
    }

    /** The alarm with the action, once it is set for a time after the given one. */
    private ShadowAlarmManager.ScheduledAlarm waitForAlarm(String action, long after) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            ShadowAlarmManager.ScheduledAlarm alarm = findAlarm(action);
            if (alarm != null && alarm.getTriggerAtMs() > after) {
                return alarm;
            }
            assertTrue(action + " not set", System.nanoTime() < deadline);
            Thread.sleep(20);
        }
    }

    private ShadowAlarmManager.ScheduledAlarm findAlarm(String action) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static void waitIdle(TrashScanner scanner) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (scanner.isRunning()) {
            assertTrue(System.nanoTime() < deadline);
            Thread.sleep(10);
        }
    }

    private TrashItem assertOne(Map<TrashType, List<TrashItem>> found, TrashType type, String path,
            long size) {
        List<TrashItem> items = found.get(type);
        assertEquals(type.name(), 1, items.size());
        assertEquals(new File(sdcard, path).getPath(), items.get(0).filePath);
        assertEquals(type.name(), size, items.get(0).size);
        return items.get(0);
    }

    private static Map<TrashType, List<TrashItem>> byType(List<TrashItem> items) {
        Map<TrashType, List<TrashItem>> map = new HashMap<TrashType, List<TrashItem>>();
        for (TrashItem item : items) {
            if (!map.containsKey(item.trashType)) {
                map.put(item.trashType, new ArrayList<TrashItem>());
            }
            map.get(item.trashType).add(item);
        }
        return map;
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void cacheStats(String pkg, long cacheBytes) {
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        StorageStatsManager manager = (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
        shadowOf(manager).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    private File create(String path) {
        File file = new File(sdcard, path);
        file.getParentFile().mkdirs();
        return file;
    }

    private void write(String path, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(create(path));
        out.write(new byte[bytes]);
        out.close();
    }

    /** A file of the length that takes no room on the disk. */
    private void sparse(String path, long length) throws Exception {
        RandomAccessFile file = new RandomAccessFile(create(path), "rw");
        file.setLength(length);
        file.close();
    }

    private void copyResource(String name, String path) throws Exception {
        InputStream in = getClass().getResourceAsStream(name);
        IoUtils.copyStream(in, create(path));
        in.close();
    }

    private static class ScanRecorder implements TrashScanListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final List<TrashItem> found = Collections.synchronizedList(new ArrayList<TrashItem>());
        volatile List<TrashItem> result;
        volatile int starts;

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onPathScanned(int progress, String path) {
            this.progress.add(progress);
        }

        @Override
        public void onItemFound(TrashItem item) {
            found.add(item);
        }

        @Override
        public void onResult(List<TrashItem> allItems) {
            result = allItems;
            done.countDown();
        }
    }

    private static class CleanRecorder implements TrashCleanListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onStart() {
        }

        @Override
        public void onTypeStart(TrashType type) {
        }

        @Override
        public void onItemFound(int progress, TrashItem item) {
            this.progress.add(progress);
        }

        @Override
        public void onTypeFinish(TrashType type) {
        }

        @Override
        public void onFinish() {
            done.countDown();
        }
    }
}
