/*
 * Holds the content URI for the poidata path, served by the provider from the public_number table,
 * and package-visible column names.
 */
package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PublicNumberTable implements BaseColumns {

    public static final Uri poiDataUri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "poidata");

    static final String[] columns = {
            _ID,
            "number",
            "name",
            "count"
    };

}
