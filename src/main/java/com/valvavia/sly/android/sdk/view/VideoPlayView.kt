/*
 * Plays a video in a GSY standard player view after fetching its URL from a server. startPlay
 * stores the observer, gives the token a single "Bearer " prefix and sends a request through
 * HttpUtils with this view as the BaseView. updateConnectInfo then passes the returned viewUrl to
 * setUp, installs a playback callback and starts playback; error shows a toast instead. Double
 * tap, audio loss, the request start and end hooks, loading display and surface gestures are
 * overridden so they do nothing.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.Toast

import com.google.gson.JsonObject
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.http.ApiException
import com.valvavia.sly.android.sdk.http.ResponseItem
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.util.HttpUtils

import callback.BaseView

import org.json.JSONObject

/**
 *  开启视频播放
 */
class VideoPlayView : StandardGSYVideoPlayer, BaseView {
    /**
     * Set by startPlay and read only in the onPrepared callback; while it is null, preparation
     * notifies nobody.
     */
    private var mEventObserver: EventObserver? = null

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs the base setup first, then lowers the IJK log level.
     */
    public override fun init(context: Context?) {
        super.init(context)

        //关闭debug日志（8 为静默级别）
        IjkPlayerManager.setLogLevel(8)
    }

    override fun getLayoutId(): Int {
        return R.layout.empty_control_video
    }

    /**
     * 是否需要静音
     */
    fun setNeedMute(needMute: Boolean) {
        // Sets the flag on the manager returned by GSYVideoManager.instance(), not on a field of
        // this view.
        GSYVideoManager.instance().isNeedMute = needMute
    }

    /**
     * Left empty so a double tap does nothing in this view.
     */
    public override fun touchDoubleUp() {

    }

    /**
     * Left empty so losing audio does not run the base handling.
     */
    public override fun onLossAudio() {

    }

    /**
     * The base class may set these flags while classifying the move; clearing them afterwards
     * stops a drag from seeking, changing volume or changing brightness.
     */
    public override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)

        this.mChangePosition = false
        this.mChangeVolume = false
        this.mBrightness = false
    }

    /**
     * Returning false for every type keeps the loading display off.
     */
    override fun isLoadingEnable(type: Int): Boolean {
        return false
    }

    /**
     * Request start and end notifications from BaseView are ignored.
     */
    override fun start(type: Int) {

    }

    override fun end(type: Int) {

    }

    /**
     * 开启播放
     */
    fun startPlay(connectInfo: ConnectInfo?, eventObserver: EventObserver?) {
        // Kept so the prepared callback can report the start of playback.
        mEventObserver = eventObserver

        // The token is prefixed in place, so the caller's ConnectInfo changes. Passing the same
        // object again keeps one "Bearer " prefix, and a null token stays null. If connectInfo is
        // null, nothing is assigned and the request gets null fields.
        connectInfo?.token = connectInfo?.token?.let { "Bearer ${it.removePrefix("Bearer ")}" }
        // The result comes back asynchronously, through updateConnectInfo or error.
        requestConnectInfo(connectInfo)
    }

    private fun requestConnectInfo(connectInfo: ConnectInfo?) {
        // A null rts is sent as 0, and the other fields may be null when connectInfo is null.
        HttpUtils.requestGetViewUrl(
            this@VideoPlayView,
            connectInfo?.token,
            connectInfo?.serial,
            connectInfo?.viewType,
            connectInfo?.rts ?: 0,
            REQUEST_CONNECT_INFO
        )
    }

    fun updateConnectInfo(response: ResponseItem<JsonObject>) {
        // A missing data object or missing viewUrl field gives setUp a null URL. The second
        // argument is true and the title is empty.
        setUp(response.data?.get("viewUrl")?.asString, true, "")

        //播放状态监听器
        setVideoAllCallBack(object : VideoAllCallBack {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onAutoComplete: $url")
            }

            override fun onClickBlank(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickBlank: $url")
            }

            override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickBlankFullscreen: $url")
            }

            override fun onClickResume(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickResume: $url")
            }

            override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickResumeFullscreen: $url")
            }

            override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickSeekbar: $url")
            }

            override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickSeekbarFullscreen: $url")
            }

            override fun onClickStartError(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickStartError: $url")
            }

            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickStartIcon: $url")
            }

            override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickStartThumb: $url")
            }

            override fun onClickStop(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickStop: $url")
            }

            override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onClickStopFullscreen: $url")
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onComplete: $url")
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onEnterFullscreen: $url")
            }

            override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onEnterSmallWidget: $url")
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onPlayError: $url")

                // Each error schedules another startPlayLogic 5000 ms later. The retries have no
                // limit, so a URL that keeps failing is tried every 5 s.
                postDelayed({ startPlayLogic() }, 5000)
            }

            override fun onPrepared(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onPrepared: $url")

                // The observer receives an empty JSONObject, so it learns only that playback is
                // ready.
                mEventObserver?.onStartPlayerVideo(JSONObject())
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onQuitFullscreen: $url")
            }

            override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onQuitSmallWidget: $url")
            }

            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onStartPrepared: $url")
            }

            override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onTouchScreenSeekLight: $url")
            }

            override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onTouchScreenSeekPosition: $url")
            }

            override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
                Log.i("wwj", "onTouchScreenSeekVolume: $url")
            }
        })

        // Starts playback with the URL and callback set above.
        startPlayLogic()
    }

    /**
     * requestId is not checked, so every failed request gets the same handling. An ApiException
     * shows its own message; any other throwable shows a fixed message asking the user to retry
     * later.
     */
    override fun error(t: Throwable?, requestId: Int) {
        if (t is ApiException) {
            showToast(t.message)
        } else {
            showToast("服务器开小差，请稍候重试")
        }
    }

    private fun showToast(msg: String?) {
        // Uses the view's own context and the short duration.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The id passed with the connect-info request.
         */
        private const val REQUEST_CONNECT_INFO = 0x1001
    }
}
