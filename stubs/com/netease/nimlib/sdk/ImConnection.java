/*
 * Part of the NIM stand-in (see NIMClient): the one connection behind AuthService, MsgService and
 * MsgServiceObserve.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ImConnection implements AuthService, MsgService, MsgServiceObserve {
    private final OkHttpClient client = new OkHttpClient();
    private final CopyOnWriteArrayList<Observer<List<IMMessage>>> observers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread poller;

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return callback -> new Thread(() -> {
            try {
                JSONObject answer = post("/nim/login", info.getAccount(), info.getToken());
                int code = answer.optInt("code");
                if (code == 200) {
                    NIMClient.status = StatusCode.LOGINED;
                    startPolling(info.getAccount());
                    main.post(() -> callback.onSuccess(info));
                } else {
                    NIMClient.status = StatusCode.PWD_ERROR;
                    main.post(() -> callback.onFailed(code));
                }
            } catch (Exception e) {
                main.post(() -> callback.onException(e));
            }
        }, "nim-login").start();
    }

    @Override
    public synchronized void logout() {
        // Polling ends at the loop's next check.
        poller = null;
        NIMClient.status = StatusCode.UNLOGIN;
    }

    /**
     * This does nothing here, while the NIM SDK clears the unread counts of recent sessions.
     */
    @Override
    public void clearAllUnreadCount() {
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            observers.addIfAbsent(observer);
        } else {
            observers.remove(observer);
        }
    }

    private synchronized void startPolling(String account) {
        Thread thread = new Thread(() -> {
            while (poller == Thread.currentThread()) {
                try {
                    JSONArray list = post("/nim/messages", account, null).optJSONArray("data");
                    if (list != null && list.length() > 0) {
                        List<IMMessage> messages = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            messages.add(new IMMessage(list.getJSONObject(i)));
                        }
                        main.post(() -> {
                            for (Observer<List<IMMessage>> observer : observers) {
                                observer.onEvent(messages);
                            }
                        });
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // After one failed poll, polling stops until the next login, while the NIM SDK
                    // reconnects on its own.
                    NIMClient.status = StatusCode.NET_BROKEN;
                    return;
                }
            }
        }, "nim-messages");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    private JSONObject post(String path, String account, String token) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("account", String.valueOf(account));
        if (token != null) {
            form.add("token", token);
        }
        Request request = new Request.Builder().url(NIMClient.options.serverConfig.lbs + path).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
