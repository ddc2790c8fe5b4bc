/*
 * Holds the content URI for SMS messages.
 */
package ellanix;

import android.net.Uri;

final class SmsContract {
    static final Uri smsUri = Uri.parse("content://sms");
}
