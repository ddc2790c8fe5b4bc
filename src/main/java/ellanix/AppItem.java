/*
 * Mutable holder for one app's display and state flags. The tags and warnings lists start empty
 * rather than null.
 */
package ellanix;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppItem {
    public Drawable icon;
    public String packageName;
    public String label;
    public boolean selected;
    public ArrayList tags;
    public boolean enabled;
    public boolean locked;
    public boolean hidden;
    public boolean systemApp;
    public ArrayList warnings;
    public int sortOrder;

    public AppItem() {
        tags = new ArrayList();
        warnings = new ArrayList();
    }
}
