/*
 * Task handler for the phone acceleration screen, built on the inert defaults. It enables only
 * types 1 and 2 and finishes the activity whenever a callback is removed.
 */
package ellanix;

import com.daldato.optimizer.module.accelerate.PhoneAccActivity;

public class PhoneAccDialogHandler extends DefaultAccTaskHandler
{
    final PhoneAccActivity activity;

    public PhoneAccDialogHandler(PhoneAccActivity phoneAccActivity)
    {
        activity = phoneAccActivity;
    }

    @Override
    public void removeCallback(int i, TaskCallback callback)
    {
        int type = i;
        // Every type, whether listed or default, finishes the activity. The callback is then told
        // to continue, so a null callback throws after the finish.
        switch(type)
        {
            case 0:
            case 1:
            case 2:
            {
                activity.finish();
                break;
            }
            default:
            {
                activity.finish();
                break;
            }
        }
        callback.onContinue();

    }


    @Override
    public boolean isEnabled(int i)
    {
         switch(i)
         {
             case 1:
             case 2:
                 {
                     return true;
                 }
             default:
             {
                 return false;
             }


         }
    }

}
