package ellanix;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The tag mapping of the phone label data (label index to label text, the "tag" object of the
 * label file's header, stored in AntiSpamPrefs), kept in memory and dropped when the label data
 * or the mapping changes.
 */
public class DataRefreshHelper {

    private static final boolean DEBUG = Config2.debugMode;

    /**
     * Label index to label text; null until loaded.
     */
    private static HashMap<Integer, String> labels;

    /**
     * The index of a label text in the mapping, or -1 when the mapping does not hold it. The
     * mapping is loaded through the application context on first use.
     */
    public static synchronized int getType(String label) {
        if (labels == null && AppContextHolder.getContext() != null) {
            labels = loadMapping(AppContextHolder.getContext());
        }
        if (labels != null && label != null) {
            for (Iterator<Integer> it = labels.keySet().iterator(); it.hasNext(); ) {
                Integer index = it.next();
                if (label.equals(labels.get(index))) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * The label text of an index in the mapping, or null when the mapping does not hold it.
     */
    public static synchronized String getLabel(Context context, int index) {
        if (labels == null) {
            labels = loadMapping(context);
        }
        return labels.get(index);
    }

    /**
     * New label data came with a new header: the mapping is read again on next use.
     */
    public static synchronized void notifyLabelDataRefreshed() {
        labels = null;
    }

    /**
     * The stored mapping changed: it is read again now.
     */
    public static synchronized void notifyTagMappingChanged(Context context) {
        labels = loadMapping(context);
    }

    /**
     * Parses the stored mapping, such as {"1":"harassment","2":"fraud"}; keys that are not numbers
     * are skipped and an unreadable mapping gives an empty one.
     */
    private static HashMap<Integer, String> loadMapping(Context context) {
        HashMap<Integer, String> result = new HashMap<Integer, String>();
        String mapping = AntiSpamPrefs.getInstance(context).getPhoneLabelMapping();
        if (!TextUtils.isEmpty(mapping)) {
            try {
                JSONObject obj = new JSONObject(mapping);
                for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                    String key = it.next();
                    try {
                        result.put(Integer.valueOf(key), obj.optString(key));
                    } catch (NumberFormatException e) {
                        if (DEBUG) {
                            Logger.debug("DataRefreshHelper", "bad label index: " + key);
                        }
                    }
                }
            } catch (JSONException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
