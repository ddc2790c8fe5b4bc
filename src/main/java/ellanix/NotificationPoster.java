/*
 * Background task that fetches a notification service binder from the main process and posts one
 * wrapped notification to it; lookup failures and remote errors are swallowed.
 */
package ellanix;

import android.os.IBinder;
import android.os.RemoteException;

import com.daldato.optimizer.utils.notification.NotificationWrapper;

final class NotificationPoster implements Runnable
{

    final NotificationWrapper wrapper;

    NotificationPoster(NotificationWrapper notificationWrapper) {
        wrapper = notificationWrapper;
    }

    public void run() {
        NotificationService binder;
        // The binder lookup is serialized on the NotificationHelper class lock; the post itself
        // runs outside it.
        synchronized (NotificationHelper.class) {
            binder = null;
            try {
                IBinder b = MainProcessClient.getInstance(AppContextHolder.getContext()).getTertiaryBinder(true);
                binder = NotificationServiceProxy.asInterface(b);
            } catch (Exception e) {

            }
        }
        if (binder != null) {
            try {
                binder.post(wrapper);
            } catch (RemoteException e) {
                //do nothing
            }
        }
    }
}
