/*
 * Static helpers for launcher intents: one collects the package of every activity answering the
 * home intent, and the other delegates building a launch intent for a package.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class LauncherIntentUtils {
    public static ArrayList getHomeLauncherPackages(Context context){
        ArrayList ar = new ArrayList();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();

        List resolves = pm.queryIntentActivities(homeIntent, 0);
        // The null check in the loop condition yields an empty list when the query returns null. A
        // package with several home activities is added once per activity, so the list can hold
        // duplicates.
        for ( int i=0;resolves != null && i<resolves.size();i++){
            ResolveInfo ri = (ResolveInfo)resolves.get(i);
            ar.add(ri.activityInfo.packageName);
        }
        return ar;
    }

    public static Intent getLaunchIntent(String p) {
        return IntentFactory.getLaunchIntent(p);
    }
}
