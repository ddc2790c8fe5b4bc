package com.daldato.optimizer.processesbase;

/**
 * Thrown by MainProcessClient when the main-process service is not bound (yet), so no sub-binder
 * can be handed out.
 */
public class MPServiceNotAvailable extends Exception {

    public MPServiceNotAvailable() {
        super("main process service not available");
    }
}
