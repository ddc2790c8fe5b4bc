/*
 * Wraps an update listener in the binder-facing stub type and passes each update event on to it
 * unchanged. Each relay catches the RemoteException the wrapped call may throw and only prints it,
 * so a listener that has gone away never stops the caller's update.
 */
package ellanix;

import android.os.IBinder;
import android.os.RemoteException;

public class TrashCallbackAdapter extends EngineDataUpdateListenerStub {
    private EngineDataUpdateListener callback;

    public TrashCallbackAdapter(EngineDataUpdateListener callback) {
        this.callback = callback;
    }

    /**
     * The adapter itself serves as the binder, since it extends the stub.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onUpdateStart() {
        try {
            this.callback.onUpdateStart();
        } catch (RemoteException e) {
            // ignore
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        try {
            this.callback.onProgressChanged(progress);
        } catch (RemoteException e) {
            // ignore
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateEnd() {
        try {
            this.callback.onUpdateEnd();
        } catch (RemoteException e) {
            // ignore
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateFinished(boolean success) {
        try {
            this.callback.onUpdateFinished(success);
        } catch (RemoteException e) {
            // ignore
            e.printStackTrace();
        }
    }
}
