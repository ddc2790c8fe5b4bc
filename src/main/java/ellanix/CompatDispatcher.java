/*
 * Picks one CompatBackend when the class initializes: ModernCompatBackend from Ice Cream Sandwich
 * on, LegacyCompatBackend before that. It forwards reset, getMode and setMode to that single
 * shared instance.
 */
package ellanix;

import android.os.Build;

public class CompatDispatcher {
    private static CompatBackend impl;

    // Chooses the implementation by API level.
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new ModernCompatBackend();
        } else {
            impl = new LegacyCompatBackend();
        }
    }

    public static void reset() {
        impl.reset();
    }

    public static int getMode() {
        return impl.getMode();
    }

    public static void setMode(int mode) {
        impl.setMode(mode);
    }
}
