package ellanix;

import android.content.Context;

/**
 * Base of the self-update clients (ActionLogger): holds the application context and records each
 * user action locally, as a stats event of the category "appupdate", before it is carried out.
 */
public abstract class AbstractUpdater {

    protected final Context context;

    protected AbstractUpdater(Context context) {
        this.context = context;
    }

    protected void prepareAction(String action) {
        StatsReporter.getInstance(context).reportEvent("appupdate", action, 1);
    }
}
