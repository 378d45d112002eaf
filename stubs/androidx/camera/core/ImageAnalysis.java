/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the use case that
 * hands camera frames to an analyzer. There is no device, so no frames come by themselves; the
 * stand-in camera (ProcessCameraProvider.feedFrame) hands it an image, which reaches the analyzer
 * on its executor as one YUV_420_888 frame (BT.601, chroma subsampled 2x2, rotation 0).
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.media.Image;
import android.util.Size;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;

    private Executor executor;
    private Analyzer analyzer;
    private volatile Size resolution;

    ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** The size of the last frame; null before the first, as in CameraX while no stream runs. */
    public ResolutionInfo getResolutionInfo() {
        Size size = resolution;
        return size == null ? null : new ResolutionInfo(size);
    }

    /** Stand-in hook for the camera: false when no analyzer is set. */
    public synchronized boolean analyzeFrame(Bitmap bitmap) {
        if (analyzer == null) {
            return false;
        }
        ImageProxy frame = new BitmapFrame(bitmap);
        resolution = new Size(frame.getWidth(), frame.getHeight());
        Analyzer target = analyzer;
        // Each call is delivered even while an earlier frame is still open, whereas CameraX under
        // STRATEGY_KEEP_ONLY_LATEST delivers nothing new until the analyzer closes the current
        // image.
        executor.execute(() -> target.analyze(frame));
        return true;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        /**
         * All builder settings are ignored here: frames are always YUV_420_888 at the bitmap's
         * size, whereas CameraX's builder applies format, backpressure and target size.
         */
        public Builder setOutputImageFormat(int outputImageFormat) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setResolutionSelector(ResolutionSelector resolutionSelector) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    private static final class BitmapFrame implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;

        BitmapFrame(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            int chromaWidth = width / 2;
            int chromaHeight = height / 2;
            byte[] y = new byte[width * height];
            byte[] u = new byte[chromaWidth * chromaHeight];
            byte[] v = new byte[chromaWidth * chromaHeight];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int c = argb[row * width + col];
                    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                    y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if (row % 2 == 0 && col % 2 == 0 && row / 2 < chromaHeight && col / 2 < chromaWidth) {
                        int i = row / 2 * chromaWidth + col / 2;
                        u[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        v[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            planes = new PlaneProxy[] {plane(y, width), plane(u, chromaWidth), plane(v, chromaWidth)};
        }

        private static PlaneProxy plane(byte[] data, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            return new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    // Always 1 here, with rows of exactly the width; camera frames in CameraX may
                    // carry padded rows and chroma planes with a pixel stride of 2.
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public void close() {
            // the planes are plain arrays: nothing to give back
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> 0;
        }

        /** No android.media.Image stands behind a frame made from a bitmap. */
        @Override
        public Image getImage() {
            return null;
        }
    }
}
