package ellanix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.daldato.dxcordova.IDXCordovaInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * What the hybrid page may learn of the device and the app (DXCordovaInfo). The app has no user
 * account, so the user info is empty.
 */
public class WebPageInfo implements IDXCordovaInfo {

    private final Context context;

    public WebPageInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void getDeviceInfo(IResultCallback callback) {
        callback.send(deviceInfo());
    }

    @Override
    public void getClientInfo(IResultCallback callback) {
        callback.send(clientInfo());
    }

    @Override
    public void getUserInfo(IResultCallback callback) {
        callback.send(new JSONObject());
    }

    /**
     * One device or client value by its key; an unknown key gives an empty string.
     */
    @Override
    public void getInfo(String key, IResultCallback callback) {
        String value = deviceInfo().optString(key, null);
        if (value == null) {
            value = clientInfo().optString(key, "");
        }
        callback.send(value);
    }

    private JSONObject deviceInfo() {
        JSONObject json = new JSONObject();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            json.put(DEVICE_LOCALE, Locale.getDefault().toString());
            json.put(DEVICE_WIDTH, dm.widthPixels);
            json.put(DEVICE_HEIGHT, dm.heightPixels);
            json.put(DEVICE_DPI, dm.densityDpi);
            json.put(DEVICE_VENDOR, Build.MANUFACTURER);
            json.put(DEVICE_MODEL, Build.MODEL);
            json.put(DEVICE_OPERATOR, tm == null ? "" : tm.getNetworkOperator());
            json.put(DEVICE_SDK, Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject clientInfo() {
        JSONObject json = new JSONObject();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put(CLIENT_VERSION_NAME, pi.versionName);
            json.put(CLIENT_VERSION_CODE, pi.versionCode);
            json.put(CLIENT_PACKAGE, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
