/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, Google's repository only): the
 * view a camera preview is shown in. The stand-in camera has no sensor stream, so it stays empty.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Points of this view, normalized to 0..1 of its size. */
    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory() {
            @Override
            protected PointF convertPoint(float x, float y) {
                // Divides by the view size only; CameraX's factory maps through the preview's
                // scaling and crop onto the sensor.
                return new PointF(x / Math.max(1, getWidth()), y / Math.max(1, getHeight()));
            }
        };
    }
}
