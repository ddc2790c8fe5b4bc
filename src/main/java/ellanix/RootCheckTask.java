/*
 * Reruns the root check with no listener and without the exit-after-check flag, using the
 * application context.
 */
package ellanix;

import android.content.Context;

class RootCheckTask implements Runnable
{

    final RootDeathRecipient deathRecipient;

    RootCheckTask(RootDeathRecipient deathRecipient) {
        this.deathRecipient = deathRecipient;
    }

    public void run() {
        Context context = AppContextHolder.getContext();
        RootUtil.checkRootAsync(context, (ResultCallback) null, false);
    }
}
