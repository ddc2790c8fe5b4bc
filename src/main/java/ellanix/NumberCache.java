/*
 * Lazily loaded, process-wide map from a number or hash code to its PhoneLabelPublicModel, first
 * filled from AntiSpamDb.queryNumberInfos. get and getName trigger that load on first use; put and
 * remove change only the in-memory map, never the database. Every access to the map synchronizes
 * on the map itself.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo.PhoneLabelPublicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NumberCache {

    private HashMap labels; // number -> PhoneLabelPublicModel
    private static NumberCache instance;
    /**
     * Set by ensureLoaded after the first load; volatile so other threads read the latest value
     * without taking a lock.
     */
    private static volatile boolean loaded;

    static {
        instance = new NumberCache();
        loaded = false;
    }

    private NumberCache() {
        labels = new HashMap();
    }

    /**
     * put does not come through here, so entries put before the first get or getName are wiped
     * when that load clears the map.
     */
    public static void ensureLoaded(Context context) {
        if (!loaded) {
            loadFromDatabase(context);
            loaded = true;
        }
    }

    /**
     * Clears and refills under the map's lock, so no reader sees a half-loaded map; models sharing
     * a number keep the last one. A null or empty result leaves the map empty. Calling this
     * directly does not set the loaded flag.
     */
    public static void loadFromDatabase(Context context) {
        synchronized (instance.labels) {
            instance.labels.clear();
            ArrayList arrayList = AntiSpamDb.getInstance(context.getApplicationContext())
                    .queryNumberInfos();
            if (arrayList != null && !arrayList.isEmpty()) {
                for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); ) {
                    PhoneLabelPublicModel model = (PhoneLabelPublicModel) iterator.next();
                    instance.labels.put(model.getNumber(), model);
                }
            }
        }
    }

    public static void put(PhoneLabelPublicModel model) {
        synchronized (instance.labels) {
            instance.labels.put(model.getNumber(), model);
        }
    }

    /**
     * Stores under a caller-chosen key, which may differ from the model's own number.
     */
    public static void put(String key, PhoneLabelPublicModel model) {
        synchronized (instance.labels) {
            instance.labels.put(key, model);
        }
    }

    public static PhoneLabelPublicModel get(Context context, String hashcode) {
        ensureLoaded(context);
        synchronized (instance.labels) {
            return (PhoneLabelPublicModel) instance.labels.get(hashcode);
        }
    }

    /**
     * Null both when no model is stored under the key and when the stored model has no name.
     */
    public static String getName(Context context, String hashcode) {
        ensureLoaded(context);
        String name = null;
        synchronized (instance.labels) {
            PhoneLabelPublicModel model = (PhoneLabelPublicModel) instance.labels.get(hashcode);
            if (model != null) {
                name = model.getName();
            }
            return name;
        }
    }

    public static void remove(String hashcode) {
        synchronized (instance.labels) {
            instance.labels.remove(hashcode);
        }
    }

}
