/*
 * Binds String data as text on any TextView and returns false for other pairs, so SimpleAdapter
 * falls back to its own binding.
 */
package ellanix;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

class StringViewBinder implements SimpleAdapter.ViewBinder {
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean handled = false;

        if (view instanceof TextView && data instanceof String) {
            ((TextView) view).setText((String) data);
            handled = true;
        }

        return handled;
    }
}
