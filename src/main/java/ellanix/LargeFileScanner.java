package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daldato.optimizer.engine.trash.LargeFileItem;
import com.daldato.optimizer.engine.trash.TrashFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds what takes much room on the sdcards: the folders the large-dirs database knows (with its
 * name and description for them) when they hold 10 MB or more, and every other file of 10 MB or
 * more, sorted into a TrashFileType.
 */
public class LargeFileScanner extends TrashScanner2 {

    private static final long LARGE_SIZE = 10L * 1024 * 1024;

    private final String[] dirs;

    public LargeFileScanner(Context ctx, TrashScanListener listener, String[] dirs) {
        super(ctx, listener);
        this.dirs = dirs;
    }

    @Override
    public void scan(List result, int from, int to) {
        SQLiteDatabase db = new LargeDirsDbFactory().createDatabase(context);
        HashMap<String, LargeDirRecord> records;
        try {
            records = new LargeDirsDbTable(db).loadAll();
        } finally {
            db.close();
        }

        List<String> largeDirs = new ArrayList<String>();
        List<File> files = new ArrayList<File>();
        FileLister lister = new FileLister();
        for (String dir : dirs) {
            for (LargeDirRecord record : records.values()) {
                File largeDir = new File(dir, record.path);
                long size = TrashCleanGuard.getFileSize(largeDir, context, null);
                if (largeDir.isDirectory() && size >= LARGE_SIZE) {
                    LargeFileItem item = new LargeFileItem();
                    item.isFolder = true;
                    item.filePath = largeDir.getPath();
                    item.size = size;
                    item.largeDirName = record.name;
                    item.largeDirDesc = record.description;
                    largeDirs.add(item.filePath + File.separator);
                    result.add(item);
                    callback.onItemFound(item);
                }
            }
            files.addAll(lister.listFiles(dir));
        }

        for (int i = 0; i < files.size() && !cancelled; i++) {
            File file = files.get(i);
            callback.onPathScanned(from + (to - from) * i / files.size(), file.getPath());
            if (file.length() >= LARGE_SIZE && !isInside(file.getPath(), largeDirs)) {
                LargeFileItem item = new LargeFileItem();
                item.filePath = file.getPath();
                item.size = file.length();
                item.largeFileType = TrashFileType.fromFileName(file.getName());
                result.add(item);
                callback.onItemFound(item);
            }
        }
    }

    /**
     * Whether the path lies in one of the folders already reported, so it is not reported twice.
     */
    private static boolean isInside(String path, List<String> folders) {
        for (String folder : folders) {
            if (path.startsWith(folder)) {
                return true;
            }
        }
        return false;
    }
}
