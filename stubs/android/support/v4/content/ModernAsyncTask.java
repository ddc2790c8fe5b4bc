/*
 * Stand-in for the support library's ModernAsyncTask, under the short member names that
 * MessageHandler2 calls: the static a(task, result) delivers the result, a(values) the progress.
 */
package android.support.v4.content;

public abstract class ModernAsyncTask {

    public static void a(ModernAsyncTask task, Object result) {
        task.onPostExecute(result);
    }

    public void a(Object[] values) {
        onProgressUpdate(values);
    }

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object[] values) {
    }
}
