package ellanix;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the app's screens: opens the other screens for them (the menu entries call
 * openActivity on their owner).
 */
public class BaseActivity extends Activity {

    /**
     * Starts the screen the intent names.
     */
    public void openActivity(Intent intent) {
        startActivity(intent);
    }
}
