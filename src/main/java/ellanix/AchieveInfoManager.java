/*
 * Keeps one AchieveInfo object cached in a static field and saved with Java serialization to the
 * file achieve_info in the app's internal files directory. Callers get the shared manager from
 * getInstance. getAchieveInfo reads from disk only while the cache is empty, and setAchieveInfo
 * saves first and then replaces the cache. Read and write failures are logged only in debug mode
 * and never reach the caller.
 */
package ellanix;

import android.content.Context;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AchieveInfoManager {

    private static boolean debug = Config2.debugMode;

    private static AchieveInfoManager instance;
    /**
     * Static cache shared through the single manager; null until the first getAchieveInfo or
     * setAchieveInfo call fills it.
     */
    private static AchieveInfo achieveInfo;

    private Context context;

    private AchieveInfoManager(Context context) {
        this.context = context;
    }

    public synchronized static AchieveInfoManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the long-lived static
            // instance keeps no Activity alive.
            instance = new AchieveInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public AchieveInfo getAchieveInfo() {
        if (achieveInfo == null) {
            achieveInfo = loadAchieveInfo();
        }
        return achieveInfo;
    }

    public void setAchieveInfo(AchieveInfo achieveInfo) {
        // The cache is replaced even if the save failed, because saveAchieveInfo swallows its
        // errors, so memory and disk can differ until a later save succeeds.
        saveAchieveInfo(achieveInfo);
        AchieveInfoManager.achieveInfo = achieveInfo;
    }

    private AchieveInfo loadAchieveInfo() {
        File dir = context.getFilesDir();
        File file = new File(dir, "achieve_info");
        AchieveInfo tmp = null;
        if (file.exists()) {
            ObjectInputStream stream = null;
            try {
                stream = new ObjectInputStream(new FileInputStream(file));
                tmp = (AchieveInfo) stream.readObject();
            } catch (Exception e) {
                if (debug) {
                    Log.e("AntiSpamAchiveInfoManagerImpl", "achieveinfo revert failed");
                    e.printStackTrace();
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        // A missing file, an unreadable stream or a failed cast all leave tmp null, so callers
        // always get a fresh AchieveInfo instead of null.
        if (tmp == null) {
            tmp = new AchieveInfo();
        }
        return tmp;
    }

    private void saveAchieveInfo(AchieveInfo achieveInfo) {
        File dir = context.getFilesDir();
        File file = new File(dir, "achieve_info");
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(new FileOutputStream(file));
            stream.writeObject(achieveInfo);
            stream.flush();
        } catch (Exception e) {
            if (debug) {
                Log.e("AntiSpamAchiveInfoManagerImpl", "achieveinfo persistence failed");
                e.printStackTrace();
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

}
