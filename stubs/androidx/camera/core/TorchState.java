/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the values that
 * CameraInfo.getTorchState() reports.
 */
package androidx.camera.core;

public final class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
