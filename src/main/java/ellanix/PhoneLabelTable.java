/*
 * Holds the content URI for the labeldata path, which the provider maps to the phone_label table,
 * plus column names and a public, non-final schema version.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 本地号码数据库中的label表定义
 * 经常被本地标记的号码
 */
public final class PhoneLabelTable implements BaseColumns {

	public static final Uri labelDataUri = Uri.withAppendedPath(
			AntiSpamProvider.authorityUri, "labeldata");

	// ["_id"], ["号码"],["标记"],[标记数量]
	static final String[] columns = { _ID,
			"number",
			"label",
			"count" };

	// 当前label表的版本号
	public static int schemaVersion = 1;
}
