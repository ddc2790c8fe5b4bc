/*
 * Holds the content URI for the marklabel path, which the provider maps to the report_number
 * table, plus package-visible column names.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ReportTable implements BaseColumns {

    public static final Uri markLabelUri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "marklabel");

    static final String[] columns = {
            _ID,
            "number",
            "label",
            "labelindex"
    };
}
