/*
 * Reads and writes download settings in the private "download" preferences file: the traffic
 * warning switch, the downloading flag and a list of pending package names. Every write goes
 * through PrefsCommitter.
 */
package ellanix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the "download" preferences file.
 */
public class DownloadPrefs {
  public static boolean isTrafficWarningEnabled(Context paramContext)
  {
    // The warning is on by default until it is turned off.
    return paramContext.getSharedPreferences("download", Context.MODE_PRIVATE).getBoolean("need_traffic_warning", true);
  }

  public static void setTrafficWarningEnabled(Context paramContext, boolean paramBoolean)
  {
    PrefsCommitter.commit(paramContext.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putBoolean("need_traffic_warning", paramBoolean));
  }

  /**
   * The list is stored as one string with "&" after each name, for example "a&b&". A name is
   * appended only if it is not already there, so there are no duplicates; nothing in this class
   * removes entries.
   */
  public static void addPendingPackage(Context paramContext, String paramString)
  {
    SharedPreferences prefs = paramContext.getSharedPreferences("download", Context.MODE_PRIVATE);
    String hashStr = prefs.getString("pdh", "");
    // Putting "&" in front lets the first name match and stops partial matches: for the stored
    // "ab&", checking "b" searches "&ab&" for "&b&" and finds nothing.
    if (!("&" + hashStr).contains("&" + paramString + "&")) {
      hashStr = hashStr + paramString + "&";
      PrefsCommitter.commit(prefs.edit().putString("pdh", hashStr));
    }
  }

  public static boolean isPendingPackage(Context paramContext, String pkgName)
  {
    SharedPreferences prefs = paramContext.getSharedPreferences("download", Context.MODE_PRIVATE);
    String hashStr = prefs.getString("pdh", "");
    // An empty stored value becomes "&", which contains no "&name&", so nothing counts as pending.
    return ("&" + hashStr).contains("&" + pkgName + "&");
  }

    public static boolean isDownloading(Context context) {
        return context.getSharedPreferences("download",
                Context.MODE_PRIVATE)
                .getBoolean("download_state", false);
    }

    public static void setDownloading(Context context, boolean state) {
        PrefsCommitter.commit(context.getSharedPreferences("download",
                Context.MODE_PRIVATE).edit()
                .putBoolean("download_state", state));
    }
}
