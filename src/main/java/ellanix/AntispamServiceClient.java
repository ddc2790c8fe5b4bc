/*
 * Wraps the AntiSpamManager obtained from a Context in one lazily created instance, turning number
 * and keyword tag lookups, filtered-text queries, data reset and the SMS-filter check into plain
 * calls. Each method forwards to the manager and catches RemoteException, printing it only in
 * debug mode. Callers therefore get null or false instead of an exception.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;

public final class AntispamServiceClient implements NumberTransformer {

    private static final boolean DEBUG = Config2.debugMode;

    /**
     * Created once by getInstance; the Context passed to any later call is ignored.
     */
    private static AntispamServiceClient sInstance = null;
    private AntiSpamManager service;

    public static synchronized AntispamServiceClient getInstance(Context ctx) {
        if (null == sInstance) {
            sInstance = new AntispamServiceClient(ctx);
        }

        return sInstance;
    }

    private AntispamServiceClient(Context ctx) {
        service = AntiSpamManager.getInstance(ctx);
    }

    @Override
    public String convert(String input) {
        // Stays null when the remote call throws, so null means either no tag or a failed call.
        String ret = null;
        try {
            ret = service.getTagByNumber(input);
        } catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public String revert(String input) {
        String ret = null;
        try {
            ret = service.getTagByKeyword(input);
        } catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public String queryWithOptions(String input, boolean forSms, boolean forCall) {
        String ret = null;
        try {
            ret = service.getFilteredText(input, forSms, forCall);
        } catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void reset() {
        try {
            service.clearData();
        } catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAvailable() {
        // A failed remote call reports the filter as off.
        boolean ret = false;
        try {
            ret = service.isSmsFilterEnabled();
        } catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
