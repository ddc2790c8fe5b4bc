package ellanix;

/**
 * One thread's traffic tag for LegacyCompatBackend; -1 while none is set.
 */
class ThreadHolder {
    int mode = -1;
}
