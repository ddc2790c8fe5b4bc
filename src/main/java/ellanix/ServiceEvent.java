package ellanix;

import android.os.Bundle;

/**
 * One event handed to the core service's processor by CoreServiceHandler: the data Bundle of the
 * message that carried it.
 */
public class ServiceEvent {

    final Bundle data;

    public ServiceEvent(Bundle data) {
        this.data = data;
    }
}
