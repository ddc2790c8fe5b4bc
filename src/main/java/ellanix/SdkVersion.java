/*
 * Returns fixed SDK version values, a name string and an integer API level, both appended by
 * ReportParamsBuilder.
 */
package ellanix;

public class SdkVersion {

    public static String getVersionName() {
        final String VERSION_NAME = "1.4.0";
        return VERSION_NAME;
    }


    public static int getApiVersion() {
        final int API_VERSION = 0x05;
        return API_VERSION;
    }

}
