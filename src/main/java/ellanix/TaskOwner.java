package ellanix;

/**
 * The owner of a piece of work that a DeferredTask runs later on another thread.
 */
interface TaskOwner {

    void execute();
}
