/*
 * On events of type 2 it replaces any pending message 100 on HomeMonitorService's handler with one
 * delayed 50 ms. A burst of such events within 50 ms therefore yields a single message.
 */
package ellanix;

import com.daldato.optimizer.module.external.HomeMonitorService;

public class HomeMonitorEventListener implements AppEventListener {
    HomeMonitorService service;

	public HomeMonitorEventListener(HomeMonitorService service) {
		this.service = service;
	}

	@Override
	public void onEvent(AppEvent event) {
		if (event.type == 2) {
			HomeMonitorService.getHandler(service).removeMessages(100);
			HomeMonitorService.getHandler(service).sendEmptyMessageDelayed(100, 50L);
		}
		
	}

}
