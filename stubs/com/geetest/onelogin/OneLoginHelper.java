/*
 * Stand-in for Geetest OneLogin's OneLoginHelper (com.geetest.android:onelogin, not served by any
 * registry): one-click sign-in needs the carrier's network, so this plain stand-in keeps the
 * settings and registration the app makes and answers every token request with "no carrier
 * number" (status 500), after which the app signs in with a phone code.
 */
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private Context context;
    private String appId;
    private boolean logEnable;
    private boolean registered;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        return this;
    }

    public void register(String appId) {
        if (context == null) {
            throw new IllegalStateException("OneLoginHelper.init was not called");
        }
        this.appId = appId;
        registered = true;
    }

    public void requestToken(AbstractOneLoginListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500).put("errorCode", "-20200").put("msg", registered ? "无可用的本机号码" : "未注册");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(result);
    }
}
