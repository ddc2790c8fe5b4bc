package ellanix;

import android.content.Context;

/**
 * Turns a text key into the text to show (ContentTextProvider reads the app's shipped settings).
 */
public interface TextProvider {

    String resolveText(Context context, String text);
}
