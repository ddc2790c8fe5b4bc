package ellanix;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Shared set of keywords used for substring matching; every access locks the set.
 */
public class KeywordFilter {

    private HashSet keywords; // String HashSet
    static private KeywordFilter instance;

    /**
     * The user's keywords in the provider (table "userkeywords").
     */
    private static final Uri keywordsUri = Uri.withAppendedPath(AntiSpamProvider.authorityUri,
            "keywords");

    /**
     * Reloads the keywords when they change; registered by the first load.
     */
    private static ContentObserver keywordsObserver;

    static {
        instance = new KeywordFilter();
    }

    private KeywordFilter() {
        keywords = new HashSet();
    }

    /**
     * Fills the set from the provider's keywords and keeps it filled: every later change of the
     * keywords loads them again. The SMS engine calls this when it starts.
     */
    public static void load(Context context) {
        final Context appContext = context.getApplicationContext();
        synchronized (KeywordFilter.class) {
            if (keywordsObserver == null) {
                keywordsObserver = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        reload(appContext);
                    }
                };
                appContext.getContentResolver().registerContentObserver(keywordsUri, true,
                        keywordsObserver);
            }
        }
        reload(appContext);
    }

    /**
     * Reads every keyword, then replaces the set at once; empty keywords are skipped, since they
     * would match any text.
     */
    private static void reload(Context context) {
        HashSet loaded = new HashSet();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(keywordsUri, new String[]{"keywords"},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String keyword = cursor.getString(0);
                if (!TextUtils.isEmpty(keyword)) {
                    loaded.add(keyword);
                }
            }
        } finally {
            IoUtils.close(cursor);
        }
        synchronized (instance.keywords) {
            instance.keywords.clear();
            instance.keywords.addAll(loaded);
        }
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
