package ellanix;

/**
 * Below API 14 the platform has no thread stats tag: the tag is only kept per thread, so the
 * set/clear pairing can still be checked.
 */
class LegacyCompatBackend implements CompatBackend {

    private final ThreadLocal holders = new HolderThreadLocal(this);

    @Override
    public void reset() {
        ((ThreadHolder) holders.get()).mode = -1;
    }

    @Override
    public int getMode() {
        return ((ThreadHolder) holders.get()).mode;
    }

    @Override
    public void setMode(int mode) {
        ((ThreadHolder) holders.get()).mode = mode;
    }
}
