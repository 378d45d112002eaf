/*
 * Declares two callbacks. onEventTracked gets an event name and nullable JSON params. onSessionEnd
 * gets a name, a category, an optional label, two longs and an extra string.
 */
package app.track.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventCallback {

    void onEventTracked(@NonNull String eventName, @Nullable JSONObject params);

    void onSessionEnd(@NonNull String eventName, @NonNull String category, String label,
                      long value, long extValue, String extra);

}
