package ellanix;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Shared set of keywords used for substring matching; every access locks the set.
 */
public class KeywordFilter {

    private HashSet keywords; // String HashSet
    static private KeywordFilter instance;

    static {
        instance = new KeywordFilter();
    }

    private KeywordFilter() {
        keywords = new HashSet();
    }

    /**
     * True when any keyword occurs anywhere in str, case-sensitive. Null input, blank input or an
     * empty set returns false.
     */
    public static boolean containsKeyword(String str) {
        synchronized (instance.keywords) {
            if (instance.keywords.isEmpty()
                    || str == null
                    || TextUtils.isEmpty(str.trim())) {
                return false;
            }

            for (Iterator iter = instance.keywords.iterator(); iter.hasNext(); ) {
                String keyword = (String) iter.next();
                if (str.contains(keyword)) {
                    return true;
                }
            }
        }

        return false;
    }

}
