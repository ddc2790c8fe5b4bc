/*
 * Thread that runs MainProcessService.initialize with the service's application context, so that
 * work runs on this named thread instead of the thread that starts it.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.processeshost.MainProcessService;

public class ServiceThread extends Thread {

    final MainProcessService service;

    public ServiceThread(MainProcessService service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    public void run() {
        Context context = MainProcessService.getServiceContext(this.service).getApplicationContext();
        MainProcessService.initialize(this.service, context);
    }
}
