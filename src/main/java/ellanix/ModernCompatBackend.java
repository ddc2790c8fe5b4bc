package ellanix;

import android.net.TrafficStats;

/**
 * API 14 and later: the tag is the platform's thread stats tag, so TrafficStats counts the
 * thread's sockets under it.
 */
class ModernCompatBackend implements CompatBackend {

    @Override
    public void reset() {
        TrafficStats.clearThreadStatsTag();
    }

    @Override
    public int getMode() {
        return TrafficStats.getThreadStatsTag();
    }

    @Override
    public void setMode(int mode) {
        TrafficStats.setThreadStatsTag(mode);
    }
}
