/*
 * Stand-in for DXCoreService, the core service of another app (package com.daldato.dxservice),
 * with only the members CoreServiceHandler calls. That app is not installed here, so its
 * processor, updater and scheduler do nothing, as on a phone without it.
 */
package com.daldato.dxservice.core;

import ellanix.ServiceEvent;

public class DXCoreService {

    private final Processor processor = new Processor();
    private final Updater updater = new Updater();
    private final Scheduler scheduler = new Scheduler();

    public static Processor getProcessor(DXCoreService service) {
        return service.processor;
    }

    public static Updater getUpdater(DXCoreService service) {
        return service.updater;
    }

    public static Scheduler getScheduler(DXCoreService service) {
        return service.scheduler;
    }

    public static class Processor {
        public void process(ServiceEvent event, boolean fromHandler) {
        }

        public void check() {
        }
    }

    public static class Updater {
        public void update() {
        }
    }

    public static class Scheduler {
        public void schedule() {
        }
    }
}
