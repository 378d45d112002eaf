/*
 * Stand-in for the Geetest captcha SDK's GT3GeetestUtils (the captcha needs Geetest's service):
 * a plain stand-in that lets the sign-in code run. startCustomFlow asks the app for API1
 * (listener.onButtonClick); getGeetest then "passes" the captcha at once and hands back the
 * server's challenge with a validate and seccode made from it (onDialogResult, onSuccess).
 */
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    public void getGeetest() {
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? null : api1.optString("challenge", null);
        if (challenge == null) {
            GT3ErrorBean error = new GT3ErrorBean();
            error.errorDesc = "验证初始化失败";
            listener.onFailed(error);
            return;
        }
        listener.onDialogReady("0");
        JSONObject result = new JSONObject();
        try {
            result.put("geetest_challenge", challenge)
                    .put("geetest_validate", Integer.toHexString(challenge.hashCode()))
                    .put("geetest_seccode", Integer.toHexString(challenge.hashCode()) + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onDialogResult(result.toString());
        listener.onSuccess(result.toString());
    }

    /**
     * Does nothing here; the SDK closes its captcha dialog, while this stub never opens one.
     */
    public void dismissGeetestDialog() {
    }

    public void destory() {
        config = null;
    }
}
