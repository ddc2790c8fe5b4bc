/*
 * Callback that adds one to the guide's count field for each finished process and sends message 1
 * to the guide's handler when the result arrives. It ignores all other events.
 */
package ellanix;

class ScanCallbackAdapter implements AccelerateCallback {
    final AccessibilityGuide guide;

    ScanCallbackAdapter(AccessibilityGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onProcessStart(String s) {
    }

    @Override
    public void onProcessEnd(String s) {
        guide.count = (guide.count + 1);
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onResult(boolean b) {
        guide.handler.sendEmptyMessage(1);
    }

    @Override
    public void onProcessSkipped(String s) {
    }

    @Override
    public void onFinished(int killed) {
    }
}
