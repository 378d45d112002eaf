/*
 * Stand-in for the analytics SDK's ValvaviaDataAPI (not served by any registry). Keeps the
 * identity the app gives it (pid, device id, login and business id) and sends every report as
 * JSON to the collector path /analytics/collect of the API server named by the one base-URL
 * setting (system property app.base.url, else the string resource base_url).
 */
package com.valvavia.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ValvaviaDataAPI {
    private static final String TAG = "ValvaviaDataAPI";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static ValvaviaDataAPI instance;

    private final Context context;
    private String pid;
    private String devId;
    private String loginId;
    private String businessId;
    private boolean log;

    public interface UUIDCallback {
        void onUUID(String uuid);
    }

    private ValvaviaDataAPI(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ValvaviaDataAPI(context.getApplicationContext());
        }
    }

    public static synchronized ValvaviaDataAPI sharedInstance() {
        if (instance == null) {
            throw new IllegalStateException("ValvaviaDataAPI.init was not called");
        }
        return instance;
    }

    public void setPID(String pid) {
        this.pid = pid;
    }

    /** The device's analytics id: made once and kept in the SDK's own preferences. */
    public void getUUID(UUIDCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("valvavia_analytics", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        callback.onUUID(uuid);
    }

    public void setDev_ID(String devId) {
        this.devId = devId;
    }

    public void enableLog(boolean enable) {
        this.log = enable;
    }

    public void setDebug(boolean debug) {
    }

    public void setOpenCache(boolean openCache) {
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void setBusinessID(String businessId) {
        this.businessId = businessId;
    }

    public void sendAppStartManual() {
        send("app_start", new JSONObject());
    }

    public void customizeReport(String event, JSONObject properties) {
        send(event, properties);
    }

    public void clickReportH5(String json) {
        try {
            send("h5_click", new JSONObject(json));
        } catch (JSONException e) {
            Log.w(TAG, "clickReportH5: not JSON: " + json);
        }
    }

    private void send(String event, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event).put("properties", properties).put("pid", pid).put("dev_id", devId)
                    .put("login_id", loginId).put("business_id", businessId).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (log) {
            Log.d(TAG, "report " + body);
        }
        Request request = new Request.Builder().url(baseUrl() + "/analytics/collect")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "report " + event + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private String baseUrl() {
        String url = System.getProperty("app.base.url");
        if (url != null) {
            return url;
        }
        int id = context.getResources().getIdentifier("base_url", "string", context.getPackageName());
        return context.getString(id);
    }
}
