/*
 * Starts background downloads of recommended apps under project "predl" and finds a finished one's
 * file path. startPredownload runs PredownloadTask on the background pool only when the network is
 * connected, its type is 1 and the SD card is available. refreshEnabled sets the enabled flag that
 * PredownloadListener reads: type 1 clears it, type 4 sets it, and any other type or no connection
 * leaves it as it was.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfoOut;

import java.io.File;

public class PredownloadHelper {

    private static boolean initialized = false;

    static boolean enabled = false;
    
    public static void refreshEnabled(Context context) {
    	if(NetworkUtils.isNetworkConnected(context)) {
    		int phoneStatus = NetworkUtils.getNetworkType(context);
    		if(phoneStatus == 1) {
    			enabled = false;
    		}else if (phoneStatus == 4) {
    			enabled = true;
    		}
    	}
	}

	public static void startPredownload(Context context, String data) {
		Context context2 = context.getApplicationContext();
		
		// The network and storage checks use the caller's context, while the task gets the
		// application context.
		if((NetworkUtils.isNetworkConnected(context) && 
				NetworkUtils.getNetworkType(context) == 1)
			&& StorageUtils.isSdCardAvailable()) {
			PredownloadTask task = new PredownloadTask(data, context2);
			ThreadPools.getInstance().executeBkg(task);
		}
	}

    /**
     * Returns a path only when the "predl" record for pkgName has state 6 and the file at
     * out.serialize() exists; a RemoteException, a missing record, any other state or a missing
     * file all give null.
     */
    public static String getPredownloadedPath(Context context, String pkgName) {
        Context context2 = context.getApplicationContext();
        DownloadInfoOut out = null;
        try {
            out = DownloadNotifier.getDownloader(context2).queryDownload("predl", pkgName);
        } catch (RemoteException ex) {
        }
        
        if (out == null || out.state != 6) {
            return null;
        }

        String result = out.serialize();
        if (!new File(result).exists()) {
            return null;
        }
        return result;
    }

}
