/*
 * Recommendation download click. It records the click in the stats, asks the activity's
 * recommendHelper to start the download and then finishes the activity.
 */
package ellanix;

import android.view.View;

class RecDownloadClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    RecDownloadClickListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onClick(View v)
    {
        StatsReporter.getInstance(owner).report("rs_rec", "rs_rec_dl", 1);
        owner.recommendHelper.startDownload();
        owner.finish();
    }
}
