/*
 * Supplies two identifier strings when asked, and either one may be null.
 */
package app.track.api;

import androidx.annotation.Nullable;

public interface IdProvider {
    @Nullable
    String getUdid();

    @Nullable
    String getOaid();
}
