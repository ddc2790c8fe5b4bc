/*
 * Builds a query-style string: the common parameters, then the SDK API level and version name as
 * "&key=value" pairs. With API level 5, for example, "&sdk_api=5" follows the common parameters.
 */
package ellanix;

import android.content.Context;

public class ReportParamsBuilder {

    private static volatile String cachedSdkSign = null;

    public static String buildParams(Context appContext) {
        String baseParams = CommonParamsProvider.getCommonParams(appContext);
        StringBuilder sb = new StringBuilder();
        sb.append(baseParams);
        sb.append("&").append("sdk_api").append("=").append(SdkVersion.getApiVersion());
        sb.append("&").append("").append("=").append(SdkVersion.getVersionName());
        return sb.toString();
    }
}
