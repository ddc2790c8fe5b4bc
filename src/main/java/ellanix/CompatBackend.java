package ellanix;

/**
 * The traffic tag of the calling thread, as CompatDispatcher serves it: the tag that the
 * network traffic of the thread is counted under.
 */
interface CompatBackend {

    /**
     * Clears the thread's tag.
     */
    void reset();

    /**
     * The thread's tag, -1 when none is set.
     */
    int getMode();

    void setMode(int mode);
}
