/*
 * Click handler that finishes the owning activity, closing the screen with no other step here.
 */
package ellanix;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;

    FinishClickListener(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void onClick(View v)
    {
        owner.finish();
    }
}
