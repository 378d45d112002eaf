/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the aspect ratio
 * wanted for a use case (taken and not applied: see ResolutionSelector).
 */
package androidx.camera.core.resolutionselector;

public final class AspectRatioStrategy {
    public static final AspectRatioStrategy RATIO_4_3_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy();
    public static final AspectRatioStrategy RATIO_16_9_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy();

    private AspectRatioStrategy() {
    }
}
