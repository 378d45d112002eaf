/*
 * Reports an error as a non-null message plus an optional throwable.
 */
package app.track.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ErrorCallback {
    void onError(@NonNull String message, @Nullable Throwable throwable);
}
