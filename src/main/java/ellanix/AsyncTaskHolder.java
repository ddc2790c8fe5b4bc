/*
 * A plain pair that keeps a ModernAsyncTask together with its parameter array.
 */
package ellanix;

import android.support.v4.content.ModernAsyncTask;

public class AsyncTaskHolder {
	ModernAsyncTask task;
	Object[] params;
}
