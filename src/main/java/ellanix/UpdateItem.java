/*
 * Plain mutable holder for an icon, a label and an intent.
 */
package ellanix;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class UpdateItem {
    public Drawable icon;
    public String label;
    public Intent intent;
}
