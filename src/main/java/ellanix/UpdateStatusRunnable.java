/*
 * Runnable that reloads apps through AppFilterManager with the flags true, false, false, using the
 * activity itself as the callback.
 */
package ellanix;

class UpdateStatusRunnable implements Runnable
{
    final AccelerateActivity owner;

    UpdateStatusRunnable(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void run()
    {
        AppFilterManager.getInstance(owner).loadApps(
                true, false, false, owner);
    }

}
