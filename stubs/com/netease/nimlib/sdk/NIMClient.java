/*
 * Stand-in for the NIM IM SDK's NIMClient (com.netease.nimlib.sdk; the served basesdk 3.2.0 is
 * older than this code and lacks config/initSDK). A plain client of the IM stand-in on the API
 * server at SDKOptions.serverConfig.lbs: login posts account and token to /nim/login (the server
 * checks them against the credentials it issued), and while logged in /nim/messages is polled
 * once a second; received messages go to the observers on the main thread.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMClient {
    static volatile SDKOptions options;
    static volatile StatusCode status = StatusCode.UNLOGIN;
    private static final ImConnection connection = new ImConnection();

    /**
     * The context and info are ignored here, while the NIM SDK logs in automatically when it is
     * given a non-null LoginInfo.
     */
    public static void config(Context context, com.netease.nimlib.sdk.auth.LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
    }

    public static void initSDK() {
        if (options == null) {
            throw new IllegalStateException("NIMClient.config was not called");
        }
    }

    public static StatusCode getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class || service == MsgService.class || service == MsgServiceObserve.class) {
            return (T) connection;
        }
        throw new IllegalArgumentException("no such service in this stand-in: " + service);
    }
}
