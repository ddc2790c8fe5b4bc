/*
 * Plain holder for an archive's package name, version, label and icon.
 */
package ellanix;

import android.graphics.drawable.Drawable;

public class ApkInfo {
	public String packageName;

	public String versionName;

	public int versionCode;

	public String label;

	public Drawable icon;
}
