/*
 * Picks one set of base URLs when the class loads, according to Config2.productionMode, and
 * derives fixed endpoint constants from those bases. Reading productionMode first initializes
 * Config2, whose static block sets it. Because the constants are final and computed once, changing
 * productionMode after this class loads does not change any URL.
 */
package ellanix;

/**
 * Provides predefined server URLs.
 */
public class ServerUrls {
    private static String toolsBaseUrl;
    private static String apiPrefix;
    private static String dianhuaBaseUrl;
    private static String adBaseUrl;
    private static String antispamBaseUrl;
    private static String msgBaseUrl;

    static {
        // Static initializers run in textual order, so this block assigns the bases before the
        // endpoint fields below are built. If those fields were moved above it, they would
        // concatenate null and produce strings starting with "null".
        if (Config2.productionMode) {
            toolsBaseUrl = "http://api-tools.vendor.example/toolsmisc";
            apiPrefix = "http://api.vendor.example";
            dianhuaBaseUrl = "http://api-phone.vendor.example/dianhua_api";
            adBaseUrl = "";
            antispamBaseUrl = "http://api-sms.vendor.example/antispam";
            msgBaseUrl = "http://wifi.vendor.example/1.0/msg";
        } else {
            toolsBaseUrl = "http://sandbox.vendor-test.example:8080/toolsmisc";
            apiPrefix = "http://sandbox.vendor-test.example:8080";
            dianhuaBaseUrl = "http://sandbox.vendor-test.example:8080/dianhua_api";
            adBaseUrl = "http://sandbox.vendor-test.example:8080";
            antispamBaseUrl = "http://sandbox.vendor-test.example:8080/antispam";
            msgBaseUrl = "http://sandbox.vendor-test.example:8080/sharp/1.0/msg";
        }
    }

    public static final String toolsUrl = toolsBaseUrl + "";

    public static final String adInfoUrl = adBaseUrl + "/aip/adinfo?engine=vendor";

    public static final String reportAddUrl = apiPrefix + "/3.1/report/op/add";

    public static final String userUrl = apiPrefix + "/2.0/user";

    public static final String reportQueryUrl = dianhuaBaseUrl + "/5.0/report/query";

    public static final String scanSmsUrl = antispamBaseUrl + "/1.0/scan_sms";

    public static final String reportTagListUrl = dianhuaBaseUrl + "/3.1/reporttag/list";

    /**
     * The three message endpoints share msgBaseUrl and differ only in their suffix.
     */
    public static final String codeUrl = msgBaseUrl + "/code";
    public static final String verifyUrl = msgBaseUrl + "/verify";
    public static final String sendUrl = msgBaseUrl + "/send";

    public static final String antifraudUrl = apiPrefix + "/antifraud/1.0";

    public static final String customerScoreAddUrl = dianhuaBaseUrl + "/customer/score/add/1.0";
}
