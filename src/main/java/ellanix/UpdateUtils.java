/*
 * Static update helpers built around the commander singleton. shouldShowUpdate decides whether to
 * prompt for an alias. launchInstallOrUpdate acts on the update button by downloading, installing
 * or opening a resolvable item. recordUpdateStat counts prompt events per alias, and the remaining
 * methods read update info and the archive size.
 */
package ellanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {

    /**
     * Prompts only when the available version code is higher than the installed one. A null alias
     * or dxu_webview skips every limit. Any other alias needs a stored config, and it passes only
     * when its show count is below showtimes, the interval in hours (if given) has passed since
     * the last show, and the available version code is listed in versioncodes. A missing config,
     * or a missing showtimes or versioncodes key, gives false.
     */
    public static boolean shouldShowUpdate(Context context, String DXalias) {
        boolean result = false;
        UpdateInfo ui = getUpdateInfo(context);
        if (ui != null) {
            int curVersionCode = VersionManager.getInstance().getVersionCode(context, 0);
            if (curVersionCode < ui.versionCode) {
                if (DXalias != null && !"dxu_webview".equals(DXalias)) {
                    int showTimes;
                    long intervalTime;

                    JSONObject config = UpdateConfigStore.getUpdateConfig(context, DXalias, null);
                    if (config != null) {
                        try {
                            showTimes = config.getInt("showtimes");
                            if (UpdateConfigStore.getShowTimes(context, DXalias) < showTimes) {
                                if (config.has("intervaltime")) {
                                    // intervaltime is in hours; for example 24 gives 24 *
                                    // 3,600,000 = 86,400,000 ms. The int constant times the long
                                    // is computed as a long.
                                    intervalTime = 3600 * 1000 * config.getLong("intervaltime");
                                } else {
                                    // -1 marks "no interval", so only the show count and the
                                    // version list apply.
                                    intervalTime = -1;
                                }
                                long lastShowTime = UpdateConfigStore.getLastShowTime(context, DXalias);
                                // For example, with a last show at t and an interval of 2, the
                                // prompt passes again only once now is at least t + 7,200,000 ms.
                                // A stored last time of 0 means the elapsed time is the whole
                                // clock value.
                                if (intervalTime == -1
                                        || System.currentTimeMillis() - lastShowTime >= intervalTime) {
                                    // Needs an exact match; an empty array gives false.
                                    JSONArray versions = config.getJSONArray("versioncodes");
                                    for (int i = 0; i < versions.length(); i++) {
                                        int version = versions.getInt(i);
                                        if (ui.versionCode == version) {
                                            result = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ignore) {
                        }
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * If the archive is not ready, starts the download and reports (showType, false). If ready,
     * installs directly for show type 2, when no item resolves, or when the first kept item has
     * no intent. Otherwise opens the first resolvable item without calling the callback.
     */
    public static void launchInstallOrUpdate(Context context, final int showType, ActionCallback2 callback) {
        StatsReporter stats = StatsReporter.getInstance(context);
        AppUpdateCommander updateCmd = AppUpdateCommander.getInstance(context);
        if (!updateCmd.isArchiveReady()) {
            updateCmd.startDownload();
            stats.reportEventNow(context, "sau", "usi", 1);

            if (callback != null) {
                callback.onAction(showType, false);
            }
            return;
        }

        UpdateInfo updateInfo = updateCmd.getUpdateInfo();
        List<UpdateItem> itemList = updateCmd.getUpdateItems(updateInfo);
        // Only the first kept item is used below, and filterResolvableItems keeps at most two.
        itemList = filterResolvableItems(context, itemList);

        // Show type 2 installs even when a resolvable item exists.
        if (showType == 2 || itemList.isEmpty() || itemList.get(0).intent == null) {
            updateCmd.startInstall();
            stats.reportEvent(context, "sau", "usd", 1);
            if (callback != null) {
                callback.onAction(showType, false);
            }
        } else {
            UpdateItem item = itemList.get(0);
            // The target package is sent to the commander as the cm command before the activity
            // starts.
            Map extras = new HashMap();
            extras.put("pkg", item.intent.getPackage());
            updateCmd.sendCommandWithExtras("cm", extras);

            // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. setFlags
            // replaces any flags the item intent already had.
            if (!(context instanceof Activity)) {
                item.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(item.intent);
            // No callback is called on this path, so the helper's callback is not told.
            stats.reportEvent(context, "sau", "usm", 1);
        }
    }

    /**
     * Keeps items in order and drops those whose intent resolves to no activity; items with a null
     * intent are kept without a lookup. It stops after two kept items, so [unresolvable,
     * null-intent, resolvable, resolvable] yields [null-intent, resolvable].
     */
    private static List<UpdateItem> filterResolvableItems(Context context, List<UpdateItem> itemList) {
        List<UpdateItem> ret = new ArrayList<UpdateItem>(3);
        int N = 0;
        for (UpdateItem item : itemList) {
            if (item.intent != null) {
                PackageManager pm = context.getPackageManager();
                ResolveInfo ri = pm.resolveActivity(item.intent, 0);
                if (ri == null) {
                    continue;
                }
            }
            ret.add(item);
            N++;

            if (N == 2) {
                break;
            }
        }
        return ret;
    }

    /**
     * Maps a listed alias and event to a stat key and adds 1 under dx_update. shown takes
     * precedence over dismissed, and neither set is the update-button case. A null or unlisted
     * alias records nothing. For example ("dxu_apps", false, true) counts dx_uadts and
     * ("dxu_apps", true, false) counts dx_uadtd.
     */
    public static void recordUpdateStat(Context context, String DXalias, boolean dismissed, boolean shown) {
        if (DXalias != null) {
            StatsReporter stats = StatsReporter.getInstance(context.getApplicationContext());
            String key = null;
            if ("dxu_spaceclear".equals(DXalias)) {
                if (shown) {
                    key = "dx_usdts";
                } else if (dismissed) {
                    key = "dx_usdtd";
                } else {
                    key = "dx_usdtu";
                }
            } else if ("dxu_phoneacc".equals(DXalias)) {
                if (shown) {
                    key = "dx_updts";
                } else if (dismissed) {
                    key = "dx_updtd";
                } else {
                    key = "dx_updtu";
                }
            } else if ("dxu_onekey".equals(DXalias)) {
                if (shown) {
                    key = "dx_uodts";
                } else if (dismissed) {
                    key = "dx_uodtd";
                } else {
                    key = "dx_uodtu";
                }
            } else if ("dxu_apps".equals(DXalias)) {
                if (shown) {
                    key = "dx_uadts";
                } else if (dismissed) {
                    key = "dx_uadtd";
                } else {
                    key = "dx_uadtu";
                }
            } else if ("dxu_netmonitor".equals(DXalias)) {
                if (shown) {
                    key = "dx_undts";
                } else if (dismissed) {
                    key = "dx_undtd";
                } else {
                    key = "dx_undtu";
                }
            } else if ("dxu_antispam".equals(DXalias)) {
                if (shown) {
                    key = "dx_uandts";
                } else if (dismissed) {
                    key = "dx_uandtd";
                } else {
                    key = "dx_uandtu";
                }
            } else if ("dxu_paysecurity".equals(DXalias)) {
                if (shown) {
                    key = "dx_upsdts";
                } else if (dismissed) {
                    key = "dx_upsdtd";
                } else {
                    key = "dx_upsdtu";
                }
            } else if ("dxu_supermode".equals(DXalias)) {
                if (shown) {
                    key = "dx_usmdts";
                } else if (dismissed) {
                    key = "dx_usmdtd";
                } else {
                    key = "dx_usmdtu";
                }
            }

            if (key != null) {
                stats.addCount("dx_update", key, 1);
            }
        }
    }

    /**
     * Returns whatever the commander holds now; shouldShowUpdate and showUpdateIfAvailable treat
     * null as no update.
     */
    public static UpdateInfo getUpdateInfo(Context context) {
        return AppUpdateCommander.getInstance(context).getUpdateInfo();
    }

    /**
     * A size that parses to 0, including the default for a missing value, falls back to 2 * 1024 *
     * 1024 = 2,097,152 bytes.
     */
    public static long parseArchiveSize(String archiveSize) {
        long size = SizeFormatter.parseLong(archiveSize, 0);
        size = size == 0 ? (2 * 1024 * 1024) : size;
        return size;
    }
}
