/*
 * Process-wide map from a hash code string to its CacheEntry, built in a static initializer. get
 * returns the entry's value or null when absent; put ignores a null entry and replaces one with
 * the same key. Both lock the map itself.
 */
package ellanix;

import java.util.HashMap;

public class ItemCache {

    private HashMap cache; // hashcode -> value
    private static ItemCache instance;

    static {
        instance = new ItemCache();
    }

    private ItemCache() {
        cache = new HashMap();
    }

    public static String get(String hashcode) {
        synchronized (instance.cache) {
            CacheEntry entry = (CacheEntry) instance.cache.get(hashcode);
            return entry != null ? entry.getValue() : null;
        }
    }

    public static void put(CacheEntry entry) {
        if (entry != null) {
            synchronized (instance.cache) {
                instance.cache.put(entry.getKey(), entry);
            }
        }
    }

}
