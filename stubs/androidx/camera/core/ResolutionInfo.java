/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the frame size a
 * use case runs at.
 */
package androidx.camera.core;

import android.util.Size;

public class ResolutionInfo {
    private final Size resolution;

    public ResolutionInfo(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
