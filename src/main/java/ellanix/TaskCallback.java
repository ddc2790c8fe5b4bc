package ellanix;

/**
 * The answer to a step of a task: go on or cancel. PhoneAccDialogHandler answers onContinue when a
 * callback is removed.
 */
public interface TaskCallback
{
    void onContinue();

    void onCancel();
}
