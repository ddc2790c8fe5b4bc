package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The in-process broadcast bus: receivers registered here with an IntentFilter get the intents
 * sent here that match the filter, on the main looper, after the send has returned. Nothing
 * leaves the process.
 */
public class LocalBroadcastHelper {
    private static LocalBroadcastHelper instance;

    private final Context appContext;
    private final Handler mainHandler;
    /** Registrations in the order they were made; a receiver may hold several. */
    private final ArrayList<Registration> registrations = new ArrayList<Registration>();

    private LocalBroadcastHelper(Context context) {
        appContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /**
     * Removes every registration of the receiver. Like Context.unregisterReceiver, a receiver that
     * is not registered throws IllegalArgumentException.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        boolean found = false;
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                    found = true;
                }
            }
        }
        if (!found) {
            throw new IllegalArgumentException("Receiver not registered: " + receiver);
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it now. A receiver unregistered
     * before delivery is skipped.
     */
    public void sendBroadcast(final Intent intent) {
        final ArrayList<Registration> targets = new ArrayList<Registration>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.filter.match(appContext.getContentResolver(), intent, false,
                        "LocalBroadcastHelper") >= 0) {
                    targets.add(r);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration r : targets) {
                    boolean registered;
                    synchronized (registrations) {
                        registered = registrations.contains(r);
                    }
                    if (registered) {
                        r.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
    }

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
