/*
 * Stand-in for the tracking SDK's NetClientWrapper (not served by any registry): a NetClient that
 * wraps the app's NetClient together with its tnc tag.
 */
package internal;

import net.NetClient;

public class NetClientWrapper implements NetClient {
    private final NetClient client;
    private final String tnc;

    public NetClientWrapper(NetClient client, String tnc) {
        this.client = client;
        this.tnc = tnc;
    }
}
