/*
 * Handler that runs core-service work on the supplied looper, choosing by msg.what: 1 processes
 * the event carried in the message's Bundle, 2 runs the updater, 3 and 5 run the processor's
 * check, and 4 checks then schedules. Processor, updater and scheduler are fetched from the
 * service on each message.
 */
package ellanix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldato.dxservice.core.DXCoreService;

public class CoreServiceHandler extends Handler {

    final DXCoreService service;

    public CoreServiceHandler(DXCoreService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bundle bundle = msg.getData();
                ServiceEvent callInfo = new ServiceEvent(bundle);
                DXCoreService.getProcessor(service).process(callInfo, true);
                break;
            case 2:
                DXCoreService.getUpdater(service).update();
                break;
            case 3:
                DXCoreService.getProcessor(service).check();
                break;
            case 4:
                DXCoreService.getProcessor(service).check();
                DXCoreService.getScheduler(service).schedule();
                break;
            case 5:
                DXCoreService.getProcessor(service).check();
                break;
            default:
                // Any other code falls through to the base Handler.
                super.handleMessage(msg);
        }
    }

}
