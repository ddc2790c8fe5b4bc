/*
 * Maps running process ids to their owner uid by scanning /proc: each numeric directory's status
 * file is read and the first number on its Uid: line is taken.
 */
package ellanix;

import android.util.SparseIntArray;

import java.io.File;

public class ProcessUidReader
{
    private static final boolean DEBUG = Config2.DEBUG;

    private static int getProcessUid(int pid) {

        String path = String.format("/proc/%d/status", pid);

        String statusContent = IoUtils.readFile(path);
        if(statusContent == null) {
            return -1;
        } else {
            String[] lines = statusContent.split("\n");
            for(int i=0; i<lines.length; ++i) {
                String line = lines[i];

                if(line.startsWith("Uid:")) {
                    line = line.trim();
                    String[] fields = line.split("\\s+");
                    // Example: a line "Uid:\t10123\t10123\t10123\t10123" trims and splits into
                    // ["Uid:", "10123", ...], so fields[1] gives 10123.
                    return Integer.parseInt(fields[1]);
                }
            }
        }

        return -1;
    }

    public static SparseIntArray getProcessUids() {

        SparseIntArray result = new SparseIntArray();

        File procRoot = new File("/proc");
        for(File file : procRoot.listFiles()) {
            if(!file.isDirectory()) {
                continue;
            }
            try {
                // Non-numeric names such as self throw NumberFormatException here and are skipped
                // by the catch.
                int pid = Integer.parseInt(file.getName());
                int uid = getProcessUid(pid);

                // Uids from 10000 up belong to Android apps; system and root processes fall below
                // and are left out.
                if(uid >= 10000) {

                    result.append(pid, uid);

                }

            } catch (Exception e) {
                //do nothing
            }
        }

        return result;
    }
}
