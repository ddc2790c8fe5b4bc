package ellanix;

import android.view.View;

/**
 * Looks a view up by its id in whatever holds it.
 */
interface ViewFinder {
    View findView(int id);
}
