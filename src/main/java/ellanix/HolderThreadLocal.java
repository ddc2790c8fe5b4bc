/*
 * Gives each thread its own ThreadHolder, created lazily on first get() through the overridable
 * createHolder hook.
 */
package ellanix;

class HolderThreadLocal extends ThreadLocal
{
    final LegacyCompatBackend owner;

    HolderThreadLocal(LegacyCompatBackend backend) {
        owner = backend;
    }

    protected Object initialValue() {
        return createHolder();
    }

    protected ThreadHolder createHolder() {
        return new ThreadHolder();
    }
}
