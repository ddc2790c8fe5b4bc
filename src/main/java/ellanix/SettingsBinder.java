package ellanix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldato.optimizer.utils.notification.NotificationWrapper;

/**
 * The notification service, served by the main process (MainProcessStub.getSettingsBinder):
 * posts each wrapper's notification with this process's NotificationManager.
 */
public class SettingsBinder extends Binder implements NotificationService {

    private static SettingsBinder instance;

    private final Context context;

    private SettingsBinder(Context context) {
        this.context = context.getApplicationContext();
        attachInterface(this, DESCRIPTOR);
    }

    public static synchronized IBinder create(Context context) {
        if (instance == null) {
            instance = new SettingsBinder(context);
        }
        return instance;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void post(NotificationWrapper wrapper) {
        Notification notification = wrapper.notification;
        if (wrapper.ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        NotificationManager nm = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(wrapper.id, notification);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code == TRANSACTION_post) {
            data.enforceInterface(DESCRIPTOR);
            post((NotificationWrapper) NotificationWrapper.CREATOR.createFromParcel(data));
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
