/*
 * Three callbacks, each with nullable JSON data: one for success, one for failure and one for
 * completion.
 */
package app.track.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ReportListener {
    void onSuccess(@Nullable JSONObject data);

    void onFailure(@Nullable JSONObject data);

    void onComplete(@Nullable JSONObject data);
}
