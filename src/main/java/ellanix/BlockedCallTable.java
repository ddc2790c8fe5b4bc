package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class BlockedCallTable implements BaseColumns {

    /**
     * Path "spamcall" is served from the blocklogs table: the calls that were
     * blocked.
     */
    public static final Uri uri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "spamcall");
}
