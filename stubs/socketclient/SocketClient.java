/*
 * Stand-in for the socket client library's SocketClient (not served by any registry), over
 * OkHttp's WebSocket: one text-frame connection at a time. A failed or dropped connection is
 * retried as often as the options' retryCount allows, then reported through onClose; a close
 * frame from either side (close() included) is answered and reported with its code. Listener calls
 * run on the main thread; events of a connection that a later connect() replaced are dropped.
 */
package socketclient;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import socketoptions.SocketOptions;

public class SocketClient {
    private static final int ABNORMAL_CLOSURE = 1006;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private WebSocket webSocket;
    private volatile boolean connected;

    public SocketClient() {
    }

    public synchronized void connect(String url, SocketListener listener, SocketOptions options) {
        open(url, listener, options.getRetryCount());
    }

    public synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void send(String text) {
        if (webSocket != null) {
            webSocket.send(text);
        }
    }

    private synchronized void open(String url, SocketListener listener, int retriesLeft) {
        connected = false;
        if (webSocket != null) {
            webSocket.cancel();
        }
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                if (isCurrent(ws, true)) {
                    onMain(listener::onOpen);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (isCurrent(ws, true)) {
                    onMain(() -> listener.onMessage(text));
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                if (isCurrent(ws, false)) {
                    onMain(() -> listener.onClose(code, reason));
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                if (!isCurrent(ws, false)) {
                    return;
                }
                if (retriesLeft > 0) {
                    open(url, listener, retriesLeft - 1);
                } else {
                    onMain(() -> listener.onClose(ABNORMAL_CLOSURE, t.getMessage()));
                }
            }
        });
    }

    /** Whether ws is this client's live connection; sets the connected state when it is. */
    private synchronized boolean isCurrent(WebSocket ws, boolean open) {
        if (ws != webSocket) {
            return false;
        }
        connected = open;
        return true;
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
