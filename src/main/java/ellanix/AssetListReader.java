package ellanix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the package lists (white lists) that are copied from the assets into the app's files
 * directory, and matches package names against them.
 */
public class AssetListReader {

    /**
     * Reads the list file {@code name} from the app's files directory: one package name or
     * pattern per line. Lines are trimmed and empty lines skipped.
     */
    public static HashSet<String> loadSet(Context context, String name) throws IOException {
        HashSet<String> set = new HashSet<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.openFileInput(name), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    set.add(line);
                }
            }
        } finally {
            IoUtils.close(reader);
        }
        return set;
    }

    /**
     * True when the package is in the list, either by name or by a pattern ending in '*' whose
     * prefix it starts with ("com.daldato.*" matches "com.daldato.x").
     */
    public static boolean matches(String pkg, Set<String> list) {
        if (list.contains(pkg)) {
            return true;
        }
        for (String entry : list) {
            if (entry.endsWith("*") && pkg.startsWith(entry.substring(0, entry.length() - 1))) {
                return true;
            }
        }
        return false;
    }
}
