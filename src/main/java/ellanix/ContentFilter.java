package ellanix;

import android.content.Context;

/**
 * Cleans a message text before the classifiers split it into words. Spam often puts symbols
 * between Chinese characters ("发*票", "代.开") to slip past word lists; such symbols between two
 * Han characters are dropped. Everything else, URLs and numbers included, is kept.
 */
public class ContentFilter {

    private static ContentFilter instance;

    private ContentFilter() {
    }

    /**
     * The shared filter. Both classifiers ask for level 0, the only level there is; the context is
     * not needed to clean text.
     */
    public static synchronized ContentFilter getInstance(Context context, int level) {
        if (instance == null) {
            instance = new ContentFilter();
        }
        return instance;
    }

    /**
     * Null gives null.
     */
    public String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isNoise(c) && sb.length() > 0 && isHan(sb.charAt(sb.length() - 1))
                    && isNextHan(text, i + 1)) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * True when the next character that is not noise is a Han character, so a run of symbols such
     * as "发**票" is dropped whole.
     */
    private static boolean isNextHan(String text, int from) {
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isNoise(c)) {
                return isHan(c);
            }
        }
        return false;
    }

    private static boolean isNoise(char c) {
        return !Character.isLetterOrDigit(c);
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
