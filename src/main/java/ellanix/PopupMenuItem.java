package ellanix;

import android.view.View;

/**
 * One entry of a MenuPopup: its title, whether it is marked as new, and what a tap on it runs.
 */
public class PopupMenuItem {
    CharSequence title;
    boolean highlighted;
    View.OnClickListener clickListener;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * A highlighted entry carries a red dot, drawing the user to something new behind it.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Runs when the entry is tapped; the menu stays open unless the listener dismisses it.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
