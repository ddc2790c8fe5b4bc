package ellanix;

import android.content.Context;

import org.json.JSONObject;

/**
 * The summary of the stats kept locally by StatsReporter, as a JSON text for other processes
 * (MainProcessStub.getSummary): each "category/key" with its count.
 */
public class SummaryUtils {

    public static String getSummary(Context context) {
        return new JSONObject(StatsReporter.getInstance(context).getCounts()).toString();
    }
}
