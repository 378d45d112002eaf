// Stand-in for GSYVideoPlayer's standard player view (com.shuyu.gsyvideoplayer.video, a native
// media engine, not served). Plain view: inflates the subclass layout; startPlayLogic reports
// prepared for a set URL and a play error for none, on the main thread.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    private String url;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) { super(context); init(context); }
    public StandardGSYVideoPlayer(Context context) { super(context); init(context); }
    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    protected void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
    }

    public int getLayoutId() { return 0; }
    protected void touchDoubleUp() {}
    /**
     * This is empty here, while GSYVideoPlayer pauses or releases playback when audio focus is
     * lost.
     */
    protected void onLossAudio() {}
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX > absDeltaY;
        mChangeVolume = !mChangePosition;
    }

    /**
     * cacheWithPlay and title are ignored here, while GSYVideoPlayer caches while playing and
     * shows the title.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return url != null;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; }

    public void startPlayLogic() {
        if (callBack == null) return;
        callBack.onStartPrepared(url);
        post(() -> {
            if (url == null || url.isEmpty()) callBack.onPlayError(url);
            else callBack.onPrepared(url);
        });
    }
}
