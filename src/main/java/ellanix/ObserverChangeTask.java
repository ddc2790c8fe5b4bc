/*
 * Runnable queued by SmsContentObserver that calls handleSmsEvent on the observer's owner with two
 * nulls and event code 2.
 */
package ellanix;

class ObserverChangeTask implements Runnable {
    final SmsContentObserver observer;
    ObserverChangeTask(SmsContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.owner.handleSmsEvent(null, null, 2);
    }
}
