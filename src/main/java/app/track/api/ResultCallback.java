/*
 * Delivers a Payload that wraps one nullable string. onResult is marked @AnyThread, so
 * implementations cannot assume they run on the main thread.
 */
package app.track.api;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultCallback {
    @AnyThread
    void onResult(@NonNull Payload result);

    final class Payload {
        @Nullable
        public final String value;

        public Payload(@Nullable String value) {
            this.value = value;
        }
    }
}
