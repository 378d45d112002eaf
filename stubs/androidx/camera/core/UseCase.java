/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): what a camera is
 * bound for (Preview, ImageAnalysis).
 */
package androidx.camera.core;

public abstract class UseCase {
}
