package ellanix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * MainProcessClient's connection to the main-process service: keeps the service interface while
 * bound and ends the client's "connecting" state either way, so waitForService stops waiting.
 */
class ServiceConnectionListener implements ServiceConnection {

    final MainProcessClient client;

    ServiceConnectionListener(MainProcessClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.client.service = MainProcessServiceStub.asInterface(binder);
        this.client.connecting.set(false);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The next call through the client binds again.
        this.client.service = null;
        this.client.connecting.set(false);
    }
}
