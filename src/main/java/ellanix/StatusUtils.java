package ellanix;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main process's view of the device state, as a JSON text for other processes
 * (MainProcessStub.getStatus): the network type (NetworkUtils; -1 none) and whether root is
 * granted.
 */
public class StatusUtils {

    public static String getStatus(Context context) {
        JSONObject status = new JSONObject();
        try {
            status.put("network", NetworkUtils.getNetworkType(context));
            status.put("root", RootUtil.hasRootPermission());
        } catch (JSONException e) {
            // keys are plain strings and values are not NaN: cannot happen
        }
        return status.toString();
    }
}
