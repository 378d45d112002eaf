/*
 * Groups five callbacks: sent events, page events, loaded config, the init result and the upload
 * result. Each one carries a success flag or identifying strings.
 */
package app.track.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public interface ReportCallback {

    void onEventSent(@NonNull String eventName, @NonNull String eventId, @NonNull String cursor);

    void onPageEvent(@NonNull String eventName, @NonNull String cursor);

    void onConfigLoaded(boolean success, @NonNull JSONObject configData);

    /**
     * Declares JSONException, so an implementation that builds JSON here can let that exception
     * reach its caller.
     */
    void onInitResult(boolean success, @Nullable String did, @NonNull String iid, @NonNull String ssid, @NonNull String udid, @NonNull String vid, @NonNull String uuid) throws JSONException;

    void onUploadResult(boolean success, @Nullable JSONObject result);
}
