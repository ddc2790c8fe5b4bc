package ellanix;

import android.app.Activity;

import com.daldato.optimizer.ui.DxTitleBar;

/**
 * Sets up a screen's title bar: its title, and its logo (the back control) calling the
 * listener's onClose.
 */
public class TitleBarHelper {

    /**
     * Sets up the DxTitleBar with id titleBarId in the activity's content, titled with a string
     * resource.
     */
    public static void setup(Activity activity, int titleBarId, int titleResId, OverlayLifecycle listener) {
        setup(activity, titleBarId, activity.getString(titleResId), listener);
    }

    /**
     * Sets up the DxTitleBar with id titleBarId in the activity's content, titled with the text.
     */
    public static void setup(Activity activity, int titleBarId, String title, OverlayLifecycle listener) {
        DxTitleBar titleBar = (DxTitleBar) activity.findViewById(titleBarId);
        titleBar.setTitle(title);
        titleBar.setLogoClickListener(new TitleBarClickListener(titleBar, listener));
    }
}
