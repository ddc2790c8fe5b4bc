/*
 * Task that show() posts on older platforms to call showPopup later.
 */
package ellanix;

class ShowPopupRunnable implements Runnable {
	final TapActionPopup owner;

	ShowPopupRunnable(TapActionPopup outer) {
		this.owner = outer;
	}

	@Override
	public void run() {
		owner.showPopup();
	}
}
