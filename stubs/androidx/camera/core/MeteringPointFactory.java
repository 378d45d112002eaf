/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): turns a point of
 * a view into a MeteringPoint.
 */
package androidx.camera.core;

import android.graphics.PointF;

public abstract class MeteringPointFactory {
    public final MeteringPoint createPoint(float x, float y) {
        PointF normalized = convertPoint(x, y);
        return new MeteringPoint(normalized.x, normalized.y);
    }

    protected abstract PointF convertPoint(float x, float y);
}
