/*
 * Stand-in for Geetest OneLogin's OneLoginHelper (com.geetest.android:onelogin, not served by any
 * registry). One-click sign-in takes the number of the device's SIM card: this plain stand-in reads
 * it from the TelephonyManager (a device without a SIM number, or an app that did not register,
 * gets "no number", status 500, and signs in with a phone code) and asks the carrier gateway
 * (stood in for on the API stand-in, /onelogin/token, at the base-URL setting: system property
 * app.base.url, else the string resource base_url) for the process id, token and authcode that the
 * app's server exchanges for that number. The result reaches the listener on the main thread.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private boolean logEnable;
    private boolean registered;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /**
     * The flag is stored but never read here, so nothing is logged, unlike OneLogin, where it
     * switches the SDK's logging.
     */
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
        String number = registered ? simNumber() : null;
        if (number == null) {
            listener.onResult(result(500, registered ? "无可用的本机号码" : "未注册"));
            return;
        }
        new Thread(() -> {
            JSONObject answer;
            try {
                answer = gatewayToken(number);
            } catch (Exception e) {
                answer = result(500, "取号失败：" + e.getMessage());
            }
            JSONObject result = answer;
            main.post(() -> listener.onResult(result));
        }, "onelogin").start();
    }

    private String simNumber() {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private JSONObject gatewayToken(String number) throws Exception {
        String base = System.getProperty("app.base.url");
        if (base == null) {
            base = context.getString(context.getResources().getIdentifier("base_url", "string", context.getPackageName()));
        }
        FormBody form = new FormBody.Builder().add("app_id", String.valueOf(appId)).add("number", number).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(base + "/onelogin/token").post(form).build()).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            return result(200, "ok").put("process_id", data.getString("process_id"))
                    .put("token", data.getString("token")).put("authcode", data.getString("authcode"));
        }
    }

    private static JSONObject result(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("errorCode", status == 200 ? "0" : "-20200").put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
