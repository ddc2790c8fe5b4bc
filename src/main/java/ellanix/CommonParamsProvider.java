package ellanix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The query parameters that describe this client in every signed server request: package, app
 * version name and code, device model, Android API level, locale and the install token.
 */
public class CommonParamsProvider {

    /**
     * Returns "pkg=..&vn=..&vc=..&model=..&sdk=..&locale=..&token=..", with URL-encoded values.
     */
    public static String getCommonParams(Context context) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        StringBuilder sb = new StringBuilder();
        sb.append("pkg=").append(encode(context.getPackageName()));
        sb.append("&vn=").append(encode(versionName));
        sb.append("&vc=").append(versionCode);
        sb.append("&model=").append(encode(Build.MODEL));
        sb.append("&sdk=").append(Build.VERSION.SDK_INT);
        sb.append("&locale=").append(encode(Locale.getDefault().toString()));
        sb.append("&token=").append(encode(DeviceIdProvider.getInstallId(context)));
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
