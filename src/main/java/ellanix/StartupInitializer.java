package ellanix;

import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.CommonIntentService;

/**
 * The app's own start, run from the Application's onCreate: it starts CommonIntentService with
 * APP_START, which initializes the accelerate area off the main thread, and reapplies the task
 * killer settings, whose screen receivers die with the process.
 */
public class StartupInitializer {

    public static void init(Context context) {
        Intent i = new Intent(context, CommonIntentService.class);
        i.setAction("com.daldato.optimizer.action.APP_START");
        context.startService(i);
        TaskKillerScheduler.rescheduleAll(context);
    }
}
