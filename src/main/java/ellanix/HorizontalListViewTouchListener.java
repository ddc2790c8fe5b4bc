/*
 * Passes every touch event on the view to the view's GestureDetector and returns whether the
 * detector consumed it.
 */
package ellanix;

import android.view.MotionEvent;
import android.view.View;

import com.daldato.optimizer.module.appmanager.appssearch.view.HorizontalListView;

public class HorizontalListViewTouchListener implements View.OnTouchListener {

	final HorizontalListView view;
	
	public HorizontalListViewTouchListener(HorizontalListView horizontalListView) {
		view = horizontalListView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
			return HorizontalListView.getGestureDetector(this.view)
					.onTouchEvent(event);
		
	}

}
