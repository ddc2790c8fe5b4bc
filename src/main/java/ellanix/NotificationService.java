package ellanix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.daldato.optimizer.utils.notification.NotificationWrapper;

/**
 * The main process's notification service: every process posts its notifications through it, and
 * the main process shows them. SettingsBinder serves it; NotificationServiceProxy reaches it.
 */
public interface NotificationService extends IInterface {

    String DESCRIPTOR = "com.daldato.optimizer.processesbase.INotificationService";

    int TRANSACTION_post = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * Shows wrapper.notification under wrapper.id; an ongoing wrapper cannot be swiped away.
     */
    void post(NotificationWrapper wrapper) throws RemoteException;
}
