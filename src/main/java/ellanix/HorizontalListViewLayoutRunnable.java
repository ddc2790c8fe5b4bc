/*
 * A Runnable that asks the HorizontalListView for a new layout pass when run, so a layout request
 * can be queued instead of made at once.
 */
package ellanix;

import com.daldato.optimizer.module.appmanager.appssearch.view.HorizontalListView;

public class HorizontalListViewLayoutRunnable implements Runnable {

	final HorizontalListView view;
	
	public HorizontalListViewLayoutRunnable(HorizontalListView horizontalListView) {
		view = horizontalListView;
	}

	@Override
	public void run() {
		view.requestLayout();
		
	}

}
