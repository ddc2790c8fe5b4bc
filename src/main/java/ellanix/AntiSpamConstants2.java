/*
 * Holds constants shared by the antispam code: three action strings whose values are taken from
 * ServerUrls, fully qualified receiver class names, the profiles database file name, intent extra
 * keys for SMS interception results and a fixed array of device model strings. Only the action
 * constants and the model array are final; the other values are mutable statics that any caller
 * can reassign.
 */
package ellanix;

public class AntiSpamConstants2 {

    public static final String PHONE_STATE_ACTION = ServerUrls.userUrl;
    public static final String INTERCEPT_ACTION = ServerUrls.reportQueryUrl;
    public static final String SMS_CENTER_ACTION = ServerUrls.reportTagListUrl;

    public static String SMS_RECEIVER_CLASS = "com.daldato.optimizer.engine.antispam.SmsReceiver", PHONE_CALL_RECEIVER_CLASS = "com.daldato.optimizer.engine.antispam.PhoneCallStateReceiver", 
        INTERCEPT_SMS_RECEIVER_CLASS ="com.daldato.optimizer.engine.antispam.InterceptSmsReceiver", 
        SMS_CENTER_RECEIVER_CLASS = "com.daldato.optimizer.module.smscenter.SmsCenterReceiver";

    public static String PROFILES_DB_NAME = "antispam_profiles.db";

    public static String INTERCEPT_RESULT_EXTRA = "extra_interceptsms_result";
    public static String INTERCEPT_SPAM_INFO_EXTRA = "extra_interceptsms_spamsmsinfo";
    public static String INTERCEPT_RESULT_DATA_EXTRA = "extra_interceptsms_resultdata";

    /**
     * The array reference is final but its elements are not, so code holding the array can still
     * change the two model strings in place.
     */
    public final static String DEVICE_MODELS[] = new String[] { "SM-G9008V", "L39h" };
}
