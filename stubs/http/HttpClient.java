/*
 * Stand-in for the in-house HTTP library's HttpClient (not served by any registry), over OkHttp.
 * request() sends its params as a form POST and hands the body to a Gson callback; post() and
 * postJson() send a text or JSON body and hand a successful body to a StringCallback. Every
 * request carries the headers given to setHeaders(). Callbacks run on the main thread; a failed
 * post is only logged.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import callback.GsonCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();
    private final HttpConfig config = new HttpConfig();
    private volatile Map<String, String> headers = new HashMap<>();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static HttpConfig init() {
        return INSTANCE.config;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = new HashMap<>(headers);
    }

    public static <T> void request(String url, Map<String, String> params, GsonCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        callback.beforeRequest();
        INSTANCE.enqueue(url, form.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                INSTANCE.log(url, e);
                onMain(() -> callback.deliverFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    T result = callback.parseResponse(INSTANCE.bodyOf(url, r));
                    onMain(() -> callback.deliverSuccess(result));
                } catch (Exception e) {
                    INSTANCE.log(url, e);
                    onMain(() -> callback.deliverFailure(e));
                }
            }
        });
    }

    public static void post(String url, String body, StringCallback callback) {
        INSTANCE.postBody(url, RequestBody.create(String.valueOf(body), TEXT), callback);
    }

    public static void postJson(String url, String json, StringCallback callback) {
        INSTANCE.postBody(url, RequestBody.create(String.valueOf(json), JSON), callback);
    }

    private void postBody(String url, RequestBody body, StringCallback callback) {
        enqueue(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String text = bodyOf(url, r);
                    onMain(() -> callback.onSuccess(text));
                } catch (IOException e) {
                    log(url, e);
                }
            }
        });
    }

    private void enqueue(String url, RequestBody body, Callback callback) {
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (config.debug) {
            Log.d(TAG, "POST " + url);
        }
        client.newCall(request.build()).enqueue(callback);
    }

    private String bodyOf(String url, Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String body = response.body().string();
        if (config.debug) {
            Log.d(TAG, response.code() + " " + url + ": " + body);
        }
        return body;
    }

    private void log(String url, Exception e) {
        Log.w(TAG, "POST " + url + " failed: " + e);
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
