/*
 * Holds the content URI for the specialnumber path, which the provider serves from the voip_label
 * table, plus package-visible column names.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LabelDetailTable implements BaseColumns {

	public static final Uri specialNumberUri = Uri.withAppendedPath(
			AntiSpamProvider.authorityUri, "specialnumber");

	static final String[] columns = { _ID,
			"number",
			"labelindex",
			"count",
			"name",
			"tip",
			"extStr1",
			"extStr2",
			};

}
