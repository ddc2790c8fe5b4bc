package ellanix;

import android.content.Context;

/**
 * Figures of the device screen.
 */
public class ScreenMetrics {

    /**
     * The screen density in dpi, one of the DisplayMetrics.DENSITY_* values.
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
