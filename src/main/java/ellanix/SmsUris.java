/*
 * Holds two content URIs into the provider's sms table: for query and delete, spamsms covers rows
 * whose tag is not 59 and category covers rows tagged 59. The public column list includes that tag
 * column.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SmsUris implements BaseColumns {

    public static final Uri spamSmsUri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "spamsms");

    public static final Uri categoryUri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "category");

    public static final String[] columns = { _ID, "body",
            "address",
            "date",
            "read",
            "tag",
            "desc",
            "interceptDate",
            "interceptRead",
            "isReport",
            "contact",
            "categoryId",
            "cellId",
            "serviceCenter",
            "msg_type" };
}
