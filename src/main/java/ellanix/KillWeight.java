package ellanix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.List;

public class KillWeight {

    /**
     * m = 5 or 6 at random;
     * t = earliest start time of a running service of the package;
     * if found, m' = m + (now - t) / 7200000, capped at 15.
     */
    public static int getKillWeight(Context context,String pname){
        Long current = System.currentTimeMillis();
        long t = 0L;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are examined; t keeps the earliest activeSince among
        // pname's services.
        List services = RunningServiceUtils.getRunningServices(am, 100);
        for (Iterator i = services.iterator(); i.hasNext();) {
            ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) i.next();
            if(info.service.getPackageName().equals(pname) &&
                    (t>info.activeSince  || t ==0L)) {
                t =info.activeSince ;
            }
        }
        // 5 plus a value in [0, 2) truncates to 5 or 6.
        int m = (int) (5+ Math.random()*2);
        if (t != 0L) {
            // activeSince is on the elapsedRealtime clock. E.g. running 5 hours: 18000000 /
            // 7200000 = 2, so m becomes 7 or 8.
            m += (int) ((SystemClock.elapsedRealtime() - t) / 7200000L);// 2小时一个档次
        }
        if (m>15) m =15;
        return m;
    }
}
