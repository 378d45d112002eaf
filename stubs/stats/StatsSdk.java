/*
 * Stand-in for the statistics SDK stats.StatsSdk (not served by any registry): a plain stand-in
 * that records that it was started with the application context.
 */
package stats;

import android.content.Context;

public class StatsSdk {
    private static Context context;

    public static void init(Context context) {
        StatsSdk.context = context.getApplicationContext();
    }
}
