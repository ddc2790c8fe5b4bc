/*
 * Closes the owning ChoiceDialog when a row is tapped, then, if the dialog has a listener, passes
 * it the tapped position.
 */
package ellanix;

import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final ChoiceDialog dialog;

    ChoiceItemClickListener(ChoiceDialog choicedialog)
    {
        dialog = choicedialog;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        dialog.dismiss();
        if (dialog.listener != null)
            dialog.listener.onItemSelected(position);
    }
}
