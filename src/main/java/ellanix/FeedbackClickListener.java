/*
 * Menu click handler for feedback. With no network connection it shows a short failure toast and
 * opens nothing. Otherwise it points the given intent at the new feedback topic screen and opens
 * it.
 */
package ellanix;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.feedback.FeedbackNewTopicActivity;

class FeedbackClickListener implements View.OnClickListener
{
    final AccelerateActivity owner;
    final Intent intent;
    final MenuPopup menu;

    FeedbackClickListener(AccelerateActivity accelerateActivity,Intent intent,MenuPopup menuPopup)
    {
       super();
       owner = accelerateActivity;
       this.intent = intent;
       menu = menuPopup;
    }

    @Override
    public void onClick(View v)
    {
        if(!NetworkUtils.isNetworkConnected(owner))
        {
            Toast.makeText(owner, R.string.toast_net_fail, Toast.LENGTH_SHORT).show();
        }
        else
        {
            intent.setClass(owner, FeedbackNewTopicActivity.class);
            owner.openActivity(intent);
        }
        // The menu closes on both paths, including the offline one.
        menu.dismiss();
    }
}
