/*
 * Stand-in for the socket client library's SocketListener (not served by any registry): what a
 * socketclient.SocketClient reports, on the main thread. onClose gets the WebSocket close code
 * (1006 when the connection failed or dropped without a close frame).
 */
package socketclient;

public class SocketListener {
    public void onOpen() {
    }

    public void onMessage(String text) {
    }

    public void onClose(int code, String reason) {
    }
}
