package ellanix;

/**
 * Start and finish hooks for a task. PhoneAccDialogHandler calls onFinish when a callback is
 * removed.
 */
public interface TaskCallback
{
    void onStart();

    void onFinish();
}
