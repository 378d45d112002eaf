/*
 * Returns a string map of parameters for a given Level, or null.
 */
package app.track.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.Level;

import java.util.HashMap;

public interface ParamsProvider {
    @Nullable
    HashMap<String, String> getParams(@NonNull Level level);
}
