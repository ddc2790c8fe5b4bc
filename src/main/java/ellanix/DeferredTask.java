/*
 * Adapts a TaskOwner to Runnable: run calls the owner's execute.
 */
package ellanix;

class DeferredTask implements Runnable {

    final TaskOwner owner;

    DeferredTask(TaskOwner owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        this.owner.execute();
    }

}
