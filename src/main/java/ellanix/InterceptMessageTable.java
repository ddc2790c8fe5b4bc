/*
 * Holds the content URI for the provider's smsreport path, served from the smsreport table, and
 * package-visible column names, with _id written literally.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class InterceptMessageTable implements BaseColumns {

	public static final Uri smsReportUri = Uri.withAppendedPath(
			AntiSpamProvider.authorityUri, "smsreport");

	static final String[] columns = { "address",
			"body",
			"date",
			"type",
			"hash",
			"_id",
			"categoryId",
			"useDbVersion",
			"cellId",
			"reason",
			"service_center",
			"isp",
			"msg_type" };

}
