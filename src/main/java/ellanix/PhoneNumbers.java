/*
 * Puts phone numbers into the forms used as lookup keys: normalize passes a non-null number
 * through AntiSpamFileUtils.transform and returns null for null, stripToLastDigits drops
 * separators and keeps at most the last 11 characters, and isNotMobileNumber tests that stripped
 * form against an 11-digit mobile pattern.
 */
package ellanix;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneNumbers {

    /**
     * A three-digit prefix (130–139, 150–159, 180–189, 170 or 147) followed by eight digits,
     * anchored at both ends, so find only succeeds on exactly 11 digits.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^(((13[0-9])|(15[0-9])|(18[0-9])|170|147))\\d{8}$");

    public static String normalize(String number) {
        return number != null ? AntiSpamFileUtils.transform(number, null) : null;
    }

    public static String stripToLastDigits(String number) {
        String stripped = PhoneNumberUtils.stripSeparators(number);
        if (TextUtils.isEmpty(stripped)) {
            stripped = null;
        } else {
            // "+8613900001111" has 14 characters, so substring keeps the last 11, "13900001111";
            // shorter numbers pass through unchanged and an empty result becomes null.
            if (stripped.length() > 11) {
                stripped = stripped.substring(stripped.length() - 11);
            }
        }

        return stripped;
    }

    public static boolean isNotMobileNumber(String number) {
        boolean result = false;
        number = stripToLastDigits(number);

        try {
            if (!MOBILE_PATTERN.matcher(number).find()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
