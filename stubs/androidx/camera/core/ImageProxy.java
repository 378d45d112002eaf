/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): a camera frame
 * in YUV_420_888 planes.
 */
package androidx.camera.core;

import android.media.Image;
import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    Image getImage();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
