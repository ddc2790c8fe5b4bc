package ellanix;

import android.net.Uri;
import android.provider.BaseColumns;

public final class StrangerCallTable implements BaseColumns {

    /**
     * Path "strangercall" is served from the stranger_call_logs table: calls with
     * numbers that are not contacts.
     */
    public static final Uri uri = Uri.withAppendedPath(
            AntiSpamProvider.authorityUri, "strangercall");
}
