package ellanix;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Base of the screens that host fragments (the support Fragment runs on the platform Fragment,
 * so the activity's own FragmentManager holds them).
 */
public class FindViewHost extends Activity {

    public FragmentManager getFragmentManagerCompat() {
        return getFragmentManager();
    }
}
