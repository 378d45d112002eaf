/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the aspect ratios
 * camera-scan asks for.
 */
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
