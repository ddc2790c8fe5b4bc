/*
 * Holds the content URI for the servicenumber path, which the provider maps to its public_label
 * table, plus package-visible column names starting with _ID.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NumberInfoTable implements BaseColumns {

    public static final Uri serviceNumberUri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "servicenumber");

    static final String[] columns = {
            _ID,
            "number",
            "label",
            "type",
            "source",
            "icon_url",
            "actions",
            "update_date",
            "scoreFlag"
    };

}
