// Stand-in for the Aliyun player (com.aliyun.player.AliPlayer, a native media engine, not served).
// Plain player: it decodes nothing; prepare() reports prepared, start() reports the started state
// and the first rendered frame, on the main thread, so the calling view runs its flow.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    public interface OnErrorListener { void onError(ErrorInfo errorInfo); }
    public interface OnRenderingStartListener { void onRenderingStart(); }
    public interface OnStateChangedListener { void onStateChanged(int newState); }
    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }
    public interface OnPreparedListener { void onPrepared(); }

    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private UrlSource source;
    private SurfaceHolder display;
    private boolean mute;
    private OnErrorListener errorListener;
    private OnRenderingStartListener renderingStartListener;
    private OnStateChangedListener stateChangedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnPreparedListener preparedListener;

    private void state(int s) {
        if (stateChangedListener != null) stateChangedListener.onStateChanged(s);
    }

    public void setDataSource(UrlSource source) { this.source = source; state(1); }
    /**
     * Reports state 2 and then onPrepared without reading the URL; the Aliyun SDK fetches and
     * parses the media first.
     */
    public void prepare() {
        main.post(() -> {
            if (source == null || source.getUri() == null || source.getUri().isEmpty()) {
                ErrorInfo info = new ErrorInfo();
                info.setMsg("no data source");
                state(7);
                if (errorListener != null) errorListener.onError(info);
                return;
            }
            state(2);
            if (preparedListener != null) preparedListener.onPrepared();
        });
    }
    public void start() {
        main.post(() -> {
            state(3);
            if (renderingStartListener != null) renderingStartListener.onRenderingStart();
        });
    }
    public void stop() { state(5); }
    public void release() { state(0); }
    /**
     * Does nothing here, while the Aliyun SDK repaints the current frame onto its surface.
     */
    public void redraw() {}
    /**
     * The holder is kept but never drawn on, unlike the Aliyun SDK, which renders the video into
     * it.
     */
    public void setDisplay(SurfaceHolder holder) { display = holder; }
    public PlayerConfig getConfig() { return config; }
    public void setConfig(PlayerConfig config) { this.config = config; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnRenderingStartListener(OnRenderingStartListener l) { renderingStartListener = l; }
    public void setOnStateChangedListener(OnStateChangedListener l) { stateChangedListener = l; }
    /**
     * Stored but never called here; the Aliyun SDK reports the video's size once it is known.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeChangedListener = l; }
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
}
