package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.trash.TrashType;
import com.daldato.optimizer.engine.trash.TrashTypeNotSupportedException;

import java.util.EnumSet;

/**
 * Entry to the trash engine: starts scans of the sdcards for the types of trash asked for.
 */
public class TrashManager {

    private static final EnumSet<TrashType> SUPPORTED_TYPES = EnumSet.of(TrashType.THUMBNAIL,
            TrashType.APK_FILE, TrashType.LARGE_FILE, TrashType.LOG_FILE, TrashType.TEMP_FILE,
            TrashType.EMPTY_FOLDER, TrashType.APP_CACHE, TrashType.APP_TRASH_FILE,
            TrashType.UNINSTALLED_APP);

    private static TrashManager sInstance;

    private final Context appContext;

    private TrashManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized TrashManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrashManager(context);
        }
        return sInstance;
    }

    /**
     * Starts a scan of the dirs (sdcard roots) for the types, in their order, on a worker thread.
     *
     * @return the scan, which can then clean what it found
     * @throws TrashTypeNotSupportedException for a type the engine has no scanner for
     */
    public TrashScanner startScan(TrashType[] types, TrashScanListener listener, String[] dirs) {
        for (TrashType type : types) {
            if (!SUPPORTED_TYPES.contains(type)) {
                throw new TrashTypeNotSupportedException(type.name());
            }
        }
        TrashScanner scanner = new TrashScanner(appContext, types, listener, dirs);
        scanner.startScan();
        return scanner;
    }
}
