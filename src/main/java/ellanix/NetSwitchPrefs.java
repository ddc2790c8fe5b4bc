/*
 * Static getters and setters over one preference file, netswitch_config, opened with
 * MODE_MULTI_PROCESS so other processes reread it when they open it. Every write is passed to
 * PrefsCommitter.commit. Two setters do more than store: setShortcutDownloadData may add a
 * home-screen shortcut, and setSuperAccDownloadData may start background downloads.
 */
package ellanix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSwitchPrefs {
    /**
     * MODE_MULTI_PROCESS exists from API 11, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("netswitch_config", Context.MODE_MULTI_PROCESS);
    }
    
    public static boolean isSwitchPulled(Context context) {
        return getPrefs(context).getBoolean("switch_pull_state", false);
    }
    
    public static void setSwitchPulled(Context context, boolean pulled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        PrefsCommitter.commit(editor.putBoolean("switch_pull_state", pulled));
    }
    
    /**
     * Two separate commits: the list is stored first, and then the visibility flag is set to true.
     */
    public static void saveRankingList(Context context, JSONObject jsonObject) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putString("ranking_list", jsonObject.toString()));
        PrefsCommitter.commit(prefs.edit().putBoolean("is_ranking_visible",true));
    }
    
    /**
     * Returns {option, url} or null when nothing is stored or the JSON will not parse; a missing
     * field becomes "". For example, {"url":"u"} gives {"", "u"}.
     */
    public static String[] getRankingList(Context context) {
        String[] data = null;
        String jsonData = getPrefs(context).getString("ranking_list", null);
        if(jsonData != null) {
            try {
                JSONObject json = new JSONObject(jsonData);
                data = new String[]{json.optString("option"), json.optString("url")};
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * visible is unboxed for putBoolean, so a null argument throws NullPointerException; the same
     * holds for the other Boolean setters.
     */
    public static void setRankingVisible(Context context, Boolean visible) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putBoolean("is_ranking_visible",visible));
    }
    
    public static void setVoiceOpen(Context context, Boolean visible) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putBoolean("is_voice_open",visible));
    }

    public static boolean hasPulledVoiceOpen(Context context) {
        return getPrefs(context).getBoolean("has_pull_voice_open", false);
    }

    public static void setHasPulledVoiceOpen(Context context, Boolean visible) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putBoolean("has_pull_voice_open", visible));
    }

    public static String getShortcutDownloadData(Context context) {
        // "" when nothing has been stored.
        return getPrefs(context).getString("shortcut_download_data", "");
    }

    /**
     * Keeps the recommendation that SuperAccRecShortcut offers, and puts that shortcut on the home
     * screen, named after the first recommended app, once for each app.
     */
    public static void setShortcutDownloadData(Context context, String data) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putString("shortcut_download_data", data));
        installRecShortcut(context, data);
    }

    private static void installRecShortcut(Context context, String data) {
        try {
            // Takes only element 0 of recommendations. A missing array, an empty array or
            // malformed data throws JSONException, so nothing is installed and shortcut_package
            // stays unchanged.
            JSONObject first = new JSONObject(data).getJSONArray("recommendations").getJSONObject(0);
            String pkg = first.optString("pkg");
            // A missing pkg becomes "", which equals the stored default, so an entry without pkg
            // never gets a shortcut. For example, stored "" and pkg "a" install the shortcut and
            // store "a", and a second call with "a" returns here.
            if (pkg.equals(getShortcutPackage(context))) {
                return;
            }
            ShortcutUtil.installShortcut(context, first.optString("name"), getShortcutIcon(context),
                    SuperAccRecShortcut.class.getName());
            // The package is recorded only after installShortcut returns, so if installShortcut
            // throws, nothing is recorded and the next call tries again.
            setShortcutPackage(context, pkg);
        } catch (JSONException e) {
            // no recommendation, no shortcut
        }
    }

    /**
     * The default app icon drawn at the launcher's icon size.
     */
    private static Bitmap getShortcutIcon(Context context) {
        Resources res = context.getResources();
        // Uses the platform's launcher icon size; the drawable's bounds are set to that square so
        // draw fills the whole ARGB bitmap.
        int size = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
        Drawable icon = res.getDrawable(R.drawable.def_app_icon);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void setShortcutDataShowCount(Context context, int count) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putInt("shortcut_data_show_count", count));
    }
    
    public static String getSuperAccDownloadData(Context context) {
        return getPrefs(context).getString("superacc_download_data", "");
    }

    /**
     * Keeps the recommendation shown on the boost result; when the data asks for it ("silence"),
     * its apps are downloaded at once, in the background (PredownloadHelper).
     */
    public static void setSuperAccDownloadData(Context context, String data) {
        SharedPreferences prefs = getPrefs(context);
        // The data is committed before predownload starts, so readers of superacc_download_data
        // already see it.
        PrefsCommitter.commit(prefs.edit().putString("superacc_download_data", data));
        PredownloadHelper.startPredownload(context, data);
    }

    public static int getSuperAccDataShowCount(Context context) {
        // -1 when nothing has been stored, which sets that case apart from a stored count of 0.
        return getPrefs(context).getInt("superacc_data_show_count", -1);
    }

    public static void setSuperAccDataShowCount(Context context, int count) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putInt("superacc_data_show_count", count));
    }

    public static void setHasShowSplash(Context context, boolean hasAdded) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putBoolean("has_show_splash", hasAdded));
    }

    public static boolean hasResultOnlyDisplay(Context context) {
        return getPrefs(context).getBoolean("has_result_only_display", false);
    }

    public static void setResultOnlyDisplay(Context context, boolean hasShowed) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putBoolean("has_result_only_display", hasShowed));
    }

    public static String getShortcutPackage(Context context) {
        // "" when nothing has been stored; installRecShortcut compares each new pkg against this
        // value.
        return getPrefs(context).getString("shortcut_package", "");
    }

    public static void setShortcutPackage(Context context, String data) {
        SharedPreferences prefs = getPrefs(context);
        PrefsCommitter.commit(prefs.edit().putString("shortcut_package", data));
    }
}
