/*
 * A single callback that signals a task has finished, without passing a result.
 */
package ellanix;

public interface TaskCallback2 {
    void onDone();

}
