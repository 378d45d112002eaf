/*
 * Plays a URL with an Aliyun AliPlayer that renders into a SurfaceView centred in this
 * FrameLayout. Construction creates the surface and then the player with short buffer settings. A
 * surface callback attaches the player's display while the surface exists and detaches it when the
 * surface goes away. startPlay sets the source and listeners and calls prepare; the prepared
 * listener notifies the observer and starts playback. Errors retry prepare every 5 s through one
 * shared Runnable, which destroy cancels. The last reported player state is kept for
 * isInPlayingState.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.UrlSource
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.util.LogUtils

import org.json.JSONObject

class VideoPlayViewNew @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created once, during construction; every later use goes through a null-safe call.
     */
    private var mAliyunPlayer: AliPlayer? = null
    private var mEventObserver: EventObserver? = null

    private var mSurfaceView: SurfaceView? = null
    /**
     * Stays -1 until the first state-change callback.
     */
    private var mPlayState = -1

    /**
     * A single instance, so destroy's removeCallbacks cancels exactly the retry that the error
     * listener posted.
     */
    private val mRetryPrepare = Runnable { mAliyunPlayer?.prepare() }

    init {
        // Runs after the property initializers above, so mRetryPrepare already exists when the
        // player is set up.
        initVideoView()
    }

    /**
     * 阿里云播放器
     */
    private fun initPlayer() {
        //创建播放器对象
        mAliyunPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext)

        //设置渲染界面
        mSurfaceView?.holder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // Redraws the current frame after the surface changes size or format.
                mAliyunPlayer?.redraw()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                // The player gets a display only once the surface exists.
                mAliyunPlayer?.setDisplay(holder)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Detaches the display so the player stops using a surface that is gone.
                mAliyunPlayer?.setDisplay(null)
            }
        })

        // 设置配置项
        val playerConfig: PlayerConfig? = mAliyunPlayer?.config
        // Small buffers: playback may start after 100 buffered, and at most 1000 is held.
        playerConfig?.apply {
            // 最大缓冲时长
            mMaxBufferDuration = 1000

            // 高水位缓冲时长
            mHighBufferDuration = 1000

            // 起播前缓存时长
            mStartBufferDuration = 100
        }
        // Sets the edited config back on the player.
        mAliyunPlayer?.config = playerConfig
    }

    private fun initVideoView() {
        mSurfaceView = SurfaceView(context).also {
            // WRAP_CONTENT with CENTER keeps the surface at its own size in the middle of this
            // layout.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
            addView(it, layoutParams)
        }

        //准备配置播放器
        initPlayer()
    }

    /**
     * Without isForce the player is only stopped and can be prepared again by startPlay. With
     * isForce it is released. In both cases a pending error retry is cancelled, the overlay flag is
     * reset and the observer is dropped, so later callbacks notify nobody.
     */
    fun destroy(isForce: Boolean = false) {
        removeCallbacks(mRetryPrepare)
        if (isForce) {
            mAliyunPlayer?.release()
        } else {
            mAliyunPlayer?.stop()
        }

        mSurfaceView?.setZOrderMediaOverlay(false)

        mEventObserver = null
    }

    /**
     * 是否在播放状态（3 为播放器的已开始状态）
     */
    fun isInPlayingState(): Boolean {
        return mPlayState == 3
    }

    /**
     * 是否需要静音
     */
    fun setNeedMute(needMute: Boolean) {
        LogUtils.i("VideoPlayViewNew", "setNeedMute: $needMute")
        mAliyunPlayer?.isMute = needMute
    }

    /**
     * Each call sets a new source and replaces the listeners.
     */
    fun startPlay(viewUrl: String, eventObserver: EventObserver?) {
        LogUtils.i("VideoPlayViewNew", "startPlay: $viewUrl")

        mEventObserver = eventObserver

        val urlSource = UrlSource().apply {
            uri = viewUrl
        }

        //应该在prepare()之前调用
        mAliyunPlayer?.setDataSource(urlSource)

        //错误回调
        mAliyunPlayer?.setOnErrorListener { errorInfo ->
            LogUtils.i("VideoPlayViewNew", "onPlayError: ${errorInfo.msg}")

            // Any error retries prepare after 5000 ms, with no limit. destroy cancels a pending retry.
            postDelayed(mRetryPrepare, 5000)
        }

        //首帧显示回调
        mAliyunPlayer?.setOnRenderingStartListener {
            // The surface is raised over the media layer only after the first frame appears, and
            // destroy lowers it again.
            LogUtils.i("VideoPlayViewNew", "onRenderingStart: 首帧渲染显示事件")

            mSurfaceView?.setZOrderMediaOverlay(true)
        }

        //状态变化
        mAliyunPlayer?.setOnStateChangedListener {
            LogUtils.i("VideoPlayViewNew", "onStateChanged: $it")

            // Records the state code that isInPlayingState compares against.
            mPlayState = it
        }

        //视频分辨率变化
        mAliyunPlayer?.setOnVideoSizeChangedListener { videoWidth, videoHeight ->
            LogUtils.i("VideoPlayViewNew", "setOnVideoSizeChangedListener videoWidth=$videoWidth, videoHeight=$videoHeight")

            // The third argument is always 0.
            mEventObserver?.onFrameResolutionChanged(videoWidth, videoHeight, 0)
        }

        //解码器准备好后会回调
        mAliyunPlayer?.setOnPreparedListener {
            LogUtils.i("VideoPlayViewNew", "onPrepared")

            // The observer is notified before start is called.
            mEventObserver?.onStartPlayerVideo(JSONObject())

            mAliyunPlayer?.start()
        }

        // Playback begins only when the prepared listener above calls start.
        mAliyunPlayer?.prepare()
    }
}
