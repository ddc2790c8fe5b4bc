/*
 * Base for scanners that report to a listener; subclasses check cancelled between steps, fill the
 * given list and report progress between from and to.
 */
package ellanix;

import android.content.Context;

import java.util.List;

public abstract class TrashScanner2 {
    protected Context context;
    protected TrashScanListener callback;

    protected boolean cancelled = false;

    public TrashScanner2(Context ctx, TrashScanListener listener) {
        context = ctx;
        callback = listener;
    }

    public abstract void scan(List result, int from, int to);
}
