/*
 * Runnable that fetches the stats reporter with the application context and tells it to upload and
 * then flush, in that order.
 */
package ellanix;

class ClearCacheRunnable implements Runnable
{
    final AccelerateActivity owner;

    ClearCacheRunnable(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void run()
    {
        StatsReporter statusReport = StatsReporter.getInstance(owner
                .getApplicationContext());
        statusReport.upload();
        statusReport.flush();
    }
}
