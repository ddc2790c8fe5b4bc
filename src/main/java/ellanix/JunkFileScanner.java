package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds one of three kinds of leftovers on the sdcards, the trash type it is made for: log files
 * (.log), temporary files (.tmp, .temp) or empty folders.
 */
public class JunkFileScanner extends TrashScanner2 {

    private final String[] dirs;

    private final TrashType type;

    /**
     * @param type LOG_FILE, TEMP_FILE or EMPTY_FOLDER
     */
    public JunkFileScanner(Context ctx, TrashScanListener listener, String[] dirs, TrashType type) {
        super(ctx, listener);
        this.dirs = dirs;
        this.type = type;
    }

    @Override
    public void scan(List result, int from, int to) {
        List<File> candidates = new ArrayList<File>();
        FileLister lister = new FileLister();
        for (String dir : dirs) {
            candidates.addAll(type == TrashType.EMPTY_FOLDER ? lister.listDirs(dir)
                    : lister.listFiles(dir));
        }

        for (int i = 0; i < candidates.size() && !cancelled; i++) {
            File file = candidates.get(i);
            callback.onPathScanned(from + (to - from) * i / candidates.size(), file.getPath());
            if (matches(file)) {
                TrashItem item = new TrashItem();
                item.trashType = type;
                item.filePath = file.getPath();
                item.size = type == TrashType.EMPTY_FOLDER ? 0 : file.length();
                result.add(item);
                callback.onItemFound(item);
            }
        }
    }

    private boolean matches(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (type == TrashType.LOG_FILE) {
            return name.endsWith(".log");
        } else if (type == TrashType.TEMP_FILE) {
            return name.endsWith(".tmp") || name.endsWith(".temp");
        }
        String[] children = file.list();
        return children != null && children.length == 0;
    }
}
