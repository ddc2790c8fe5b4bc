/*
 * Plans and runs the periodic app-cache and thumbnail cleanups through alarm events. The schedule
 * methods post an alarm either for now or for a day count read from preferences. The
 * on...Triggered methods run when an alarm fires: they report a stats event if the trash module is
 * supported, post the next alarm and clean. The thumbnail path blocks the calling thread through a
 * scan and then a clean, using latches released by the two callback classes. Its outcome decides
 * whether the next run comes after the normal interval or as a retry after half a day.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.impl.LibModuleConfigs;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TrashScheduler {
    private static final boolean DEBUG = Config2.debugMode;

    public static void scheduleAppCacheClean(Context context, boolean rightNow) {
        if (DEBUG) {
            Logger.debug("TrashPubApi", "schedule app cache clean task");
        }

        long cleanTime = System.currentTimeMillis();
        if (!rightNow) {
            // The 24L literal makes the product long: 30 days is 2,592,000,000 ms, past the int
            // limit, so int arithmetic would overflow.
            cleanTime += TrashPrefs.getCacheCleanInterval(context) * 24L * 60 * 60 * 1000;
        }
        AlarmEventManager.postScheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN", cleanTime);
    }

    public static void cancelAppCacheClean(Context context) {
        if (DEBUG) {
            Logger.debug("TrashPubApi", "cancel app cache clean task");
        }
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN");
    }

    public static void scheduleThumbnailClean(Context context, boolean rightNow, boolean scanFailed) {
        if (DEBUG) {
            Logger.debug("TrashPubApi", "schedule thumbnail clean task, rightNow: "
                    + rightNow + ", retry: " + scanFailed);
        }

        long cleanTime = System.currentTimeMillis();
        if (rightNow) {
            // Even an immediate run is placed one second (1000 ms) ahead of the current time.
            cleanTime += 1000;
        } else {
            if (scanFailed) {
                cleanTime += 12 * 60 * 60 * 1000;  // check again in half day
            } else {
                cleanTime += TrashPrefs.getThumbnailCleanInterval(context) * 24L * 60 * 60 * 1000;
            }
        }
        AlarmEventManager.postScheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN", cleanTime);
    }

    public static void cancelThumbnailClean(Context context) {
        if (DEBUG) {
            Logger.debug("TrashPubApi", "cancel thumbnail clean task");
        }
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN");
    }


    public static void onAppCacheCleanTriggered(Context context) {
        if (DEBUG) {
            Logger.debug("TrashPubApi", "app cache clean triggered");
        }

        LibModuleConfigs moduleConfigs = LibModuleConfigs.getInstance(context);
        if (moduleConfigs.isModuleSupported(LibModuleConfigs.ModuleId.MODULE_ID_TRASH)) {
            StatsReporter2.getInstance(context).reportEvent("ye_trash", "tr_aca", Integer.valueOf(1));
        }
        // The next alarm is posted before cleaning, so a clean that throws still leaves a future
        // run scheduled.
        scheduleAppCacheClean(context, false);
        AppCacheTrash.cleanAppCaches(context);
        TrashPrefs.recordAppCacheClean(context);
    }

    public static void onThumbnailCleanTriggered(Context context) {
        if (DEBUG) {
            Logger.debug("TrashPubApi", "thumbnail clean triggered");
        }

        LibModuleConfigs moduleConfigs = LibModuleConfigs.getInstance(context);
        if (moduleConfigs.isModuleSupported(LibModuleConfigs.ModuleId.MODULE_ID_TRASH)) {
            StatsReporter2.getInstance(context).reportEvent("ye_trash", "tr_act", Integer.valueOf(1));
        }

        // False here covers both a scan that could not finish and storage with no thumbnail files;
        // either case schedules the half-day retry and skips recording the clean time.
        boolean scanSuccess = cleanThumbnails(context);
        scheduleThumbnailClean(context, false, !scanSuccess);
        if (scanSuccess) {
            // clean success, record time
            TrashPrefs.recordThumbnailClean(context);
        }
    }

    /**
     * Runs synchronously: it blocks until the scan result arrives, then until the scanner stops,
     * then until the clean finishes. Returns true only when the storage dirs hold files and
     * neither wait before the clean was interrupted.
     */
    private static boolean cleanThumbnails(Context context) {
        boolean scanSuccess = false; // scan thumbnail in sd cards
        String[] sdcardDirs = TrashPrefs.getSdcardDirs(context);
        boolean hasSdcardThumbnails = TrashScanner.hasFilesInDirs(sdcardDirs, context);
        if (DEBUG) {
            Logger.debug("TrashPubApi", "sdcardDirs for thumbnail clean: "
                    + Arrays.toString(sdcardDirs) + ", hasSdcard: " + hasSdcardThumbnails);
        }
        if (hasSdcardThumbnails) {
            CountDownLatch latch = new CountDownLatch(1);
            Map<TrashType, List<TrashItem>> result = new HashMap<TrashType, List<TrashItem>>();
            ThumbnailScanCallback scanCallback = new ThumbnailScanCallback(result, latch);
            TrashType[] trashTypes = new TrashType[]{TrashType.THUMBNAIL};
            TrashManager trashManager = TrashManager.getInstance(context);
            TrashScanner scanner = trashManager.startScan(trashTypes, scanCallback, sdcardDirs);
            try {
                // ThumbnailScanCallback.onResult releases this latch once the result list is in
                // the map.
                latch.await();
            } catch (InterruptedException e) {
                return scanSuccess;
            }

            // The result can arrive before the scanner reports that it has stopped; polling every
            // 100 ms keeps startClean from running on a scanner that is still busy.
            while (scanner.isRunning()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logger.warnWithException("TrashPubApi", "thread interrupted", e);
                    Thread.currentThread().interrupt();
                    return scanSuccess;
                }
            }

            CountDownLatch cleanLatch = new CountDownLatch(1);
            ThumbnailCleanCallback cleanCallback = new ThumbnailCleanCallback(cleanLatch);
            // Cleans the same map that the scan callback filled.
            scanner.startClean(result, cleanCallback, false);
            try {
                cleanLatch.await();
            } catch (InterruptedException e) {
                // ignored, the clean has been started
            }
            scanSuccess = true;
        }
        return scanSuccess;
    }

}
