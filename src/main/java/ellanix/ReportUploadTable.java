/*
 * Holds the content URI for the numberreport path, mapped by the provider to the upload_report
 * table, and a public list of column names.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ReportUploadTable implements BaseColumns {

    public static final Uri numberReportUri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "numberreport");

    public static final String[] columns = {
            _ID,
            "idx",
            "number",
            "label",
            "type"
    };
}
