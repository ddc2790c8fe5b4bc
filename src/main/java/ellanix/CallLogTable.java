/*
 * Holds the system call log's content URI and six columns, whose array order fixes their cursor
 * indices when used as a projection.
 */
package ellanix;

import android.net.Uri;
import android.provider.CallLog;

public final class CallLogTable {

    public static Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;

    static final String[] CALL_LOG_PROJECTION = new String[]{
            "_id",
            "name",
            "number",
            "date",
            "duration",
            "type"};
}
