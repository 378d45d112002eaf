/*
 * Stand-in for the socket client library's SocketOptions (not served by any registry): retryCount
 * is how many times socketclient.SocketClient reconnects by itself after a failed or dropped
 * connection before it reports the close (0: never).
 */
package socketoptions;

public class SocketOptions {
    private int retryCount;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
