/*
 * Handles the bottom button by asking the host TaskManTabActivity to open the white list. The cast
 * fails if the fragment is hosted in any other activity.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.module.taskman.TaskManTabActivity;

class WhiteListClickListener implements View.OnClickListener {

	final ProtectedAppsFragment fragment;

	WhiteListClickListener(ProtectedAppsFragment protectedAppsFragment) {
		fragment = protectedAppsFragment;
	}

	@Override
	public void onClick(View v) {
		((TaskManTabActivity) fragment.getActivity()).goWhiteList();
	}
}
