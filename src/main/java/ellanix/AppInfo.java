/*
 * Plain holder for one app's package, label, class name, type and icon.
 */
package ellanix;

import android.graphics.drawable.Drawable;

/*
 * 应用信息类
 *
 */

public class AppInfo
{
    public String packageName;

    public String label;

    public String className;

    public int type;

    public Drawable icon;
}
