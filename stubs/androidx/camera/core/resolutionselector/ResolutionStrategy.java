/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the size wanted
 * for a use case. The stand-in camera's frames have the size of the image handed in, so the wish
 * is taken and not applied.
 */
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    public static final int FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER = 1;

    public ResolutionStrategy(Size boundSize, int fallbackRule) {
    }
}
