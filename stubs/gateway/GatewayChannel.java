/*
 * Stand-in for the gateway channel provider gateway.GatewayChannel (not served by any registry):
 * a plain stand-in; no gateway hands a channel to this build, so it is never enabled.
 */
package gateway;

import android.content.Context;

public class GatewayChannel {
    public static boolean isEnabled(Context context) {
        return false;
    }

    public static String getChannel(Context context) {
        return null;
    }
}
