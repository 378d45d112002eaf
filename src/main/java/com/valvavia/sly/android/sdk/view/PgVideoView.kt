/*
 * Runs a streamed game session inside a view. startGame fetches connection details over HTTP,
 * updateConnectInfo opens the signalling socket and registers the client, and WebRTC setup is then
 * handed to the inner WebrtcVideoView. Remote events arrive through onMessage, onDataChannel,
 * onConnectionChange and the renderer callbacks and become EventObserver calls, while touch input
 * goes back as data-channel messages scaled to the video resolution. One main-looper Handler
 * drives the shared timers: a one-second stats loop, a ten-second heartbeat, and LOADING_TIME and
 * CONNECT_TIMEOUT watchdogs that report failure unless a success callback clears them first.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.google.gson.JsonObject
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.CommonSmBean
import com.valvavia.sly.android.sdk.bean.ConnectBean
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.bean.GameConfigInfo
import com.valvavia.sly.android.sdk.bean.GlobalGameConfig
import com.valvavia.sly.android.sdk.http.ApiException
import com.valvavia.sly.android.sdk.http.ResponseItem
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.manager.SharedPreferencesManager
import com.valvavia.sly.android.sdk.manager.SocketManager
import com.valvavia.sly.android.sdk.track.TrackDssp
import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.GsonUtils
import com.valvavia.sly.android.sdk.util.HttpUtils
import com.valvavia.sly.android.sdk.util.NetworkByteOrderUtils

import java.util.ArrayList
import java.util.HashMap

import callback.BaseView

import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.PeerConnectionState.CONNECTED
import org.webrtc.PeerConnection.PeerConnectionState.FAILED
import org.webrtc.RendererCommon

import socketclient.SocketListener

class PgVideoView : FrameLayout, View.OnGenericMotionListener, View.OnTouchListener,
    WebrtcVideoView.ConnectWebrtcCallback, RendererCommon.RendererEvents, BaseView {

    /**
     * Name of the latest PeerConnectionState, written on the UI thread in onConnectionChange and
     * cleared by destroy; comparing it with CONNECTED stops WebRTC from being started twice and
     * silences the connect watchdog.
     */
    var mConnectionState: String? = null
    private var mEventObserver: EventObserver? = null
    /**
     * Previous stats snapshot handed to AppUtils.parseRTCStatsReport on every stats tick;
     * sendReconnectMsg and destroy clear it, so the next parse after them starts from an empty
     * map.
     */
    private val mLastRtcStatsMap = HashMap<String, Any>()
    /**
     * Per-second stats results collected while SDK quality reporting is on; with an interval of 10
     * from getSdkQualityInterval, one batched event is tracked every ten ticks and the list is
     * emptied.
     */
    private var mReportList = ArrayList<JsonObject>()
    private var mConnectBean: ConnectBean? = null
    private var mConnectInfo: ConnectInfo? = null
    /**
     * Set to 4 by initSignal, 1 by reconnectGame and 3 by restartGame, and back to 0 only in
     * destroy; the LOADING_TIME handler and onFirstFrameRendered read it to pick their report.
     */
    private var mLoadState = 0 // 0:空闲、1:重连、3：重启中、4：连接中

    //启动成功
    private var mStartUpSuccess = false
    /**
     * Time of the last accepted startGame call; starting at 0 means the first call always passes
     * the five-second guard.
     */
    private var mStartGameTime = 0L
    /**
     * Refreshed from the stored global config each time the globalGameConfig getter runs,
     * defaulting to 1, and added to every stats result.
     */
    private var mQuality = 1

    /**
     * Created in initData and nulled by destroy; every use goes through ?., so socket calls made
     * after destroy do nothing.
     */
    @Volatile
    private var mSocketManager: SocketManager? = null

    /**
     * Remote video size in pixels from onFrameResolutionChanged; with xFactor and yFactor it maps
     * view coordinates to video coordinates.
     */
    private var mVideoWidth = 0F
    private var mVideoHeight = 0F
    /**
     * Recomputed on each ACTION_DOWN as video size over surface size: a 1920-wide video on a
     * 960-px surface gives 2, so a touch at surface x 300 is sent as 600.
     */
    private var xFactor = 0F
    private var yFactor = 0F


    /**
     * Set by startFullScreen and stopFullScreen; touches reach the remote side only while it is
     * true.
     */
    private var mCurrentIsFullscreen = false

    /**
     * Every constructor inflates the layout, so mVideoView is assigned before any other method can
     * use it.
     */
    constructor(context: Context) : super(context) {
        inflate(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context)
    }

    /**
     * Bound to the main looper, so each timer message below and each post from it runs on the UI
     * thread alongside the view's own callbacks.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                COUNT_TIME -> {
                    // The stats callback's work is handed to post, so mReportList and the observer
                    // are touched only on the UI thread.
                    mVideoView.getStats { statsReport ->
                        post {
                            // Any failure while parsing or reporting is printed and swallowed, so
                            // one bad sample neither stops the loop nor reaches the observer.
                            try {
                                val statsMap = statsReport.statsMap
                                val mResult =
                                    AppUtils.parseRTCStatsReport(mLastRtcStatsMap, statsMap)
                                mResult.addProperty("quality", mQuality)
                                val delayJsonObject = JSONObject()
                                delayJsonObject.put("delayTime",
                                    mResult.get("delay").asInt)
                                mEventObserver?.onNetworkDelay(delayJsonObject)
                                //上报sdk画质
                                if (AppUtils.checkStartSdkQuality()) {
                                    this@PgVideoView.mReportList.add(mResult)
                                    // The batch is flushed only when its size equals the interval
                                    // exactly, then cleared for the next round.
                                    if (mReportList.size == AppUtils.getSdkQualityInterval()) {
                                        val mSdkQuality =
                                            AppUtils.getCloudGameSdkQuality(
                                                this@PgVideoView.mConnectInfo,
                                                GsonUtils.toJson(this@PgVideoView.mReportList),
                                                mConnectBean?.gameId
                                            )
                                        TrackDssp.trackEvent(mSdkQuality)
                                        this@PgVideoView.mReportList.clear()
                                    }
                                } else {
                                    // With reporting off the list is emptied on every tick, so
                                    // turning it on later starts a fresh batch.
                                    this@PgVideoView.mReportList.clear()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Reschedules itself whatever the stats outcome; the chain stops only when
                    // COUNT_TIME is removed, which onFirstFrameRendered, sendReconnectMsg and
                    // destroy do.
                    sendEmptyMessageDelayed(COUNT_TIME,
                        1000L)
                }
                // Watchdog whose failure report depends on the operation in progress; in state 0
                // it reports nothing.
                LOADING_TIME -> when (mLoadState) {
                    1 -> {
                        mEventObserver?.onFailed(AppUtils.getJSONObject(RECONNECT_CODE, "重新连接超时，请稍后重试"))
                    }
                    3 -> {
                        mEventObserver?.onFailed(AppUtils.getJSONObject(RESTART_GAME_CODE, "重启游戏超时，请稍后重试"))
                    }
                    4 -> {
                        // A connect timeout that fires after the peer connection is already
                        // CONNECTED is ignored; otherwise the connect failure is reported and the
                        // pending CONNECT_TIMEOUT is removed so the same attempt is not failed
                        // twice.
                        if (TextUtils.equals(mConnectionState,
                                PeerConnection.PeerConnectionState.CONNECTED.name)) {
                            return
                        }
                        mEventObserver?.onConnectFailed(AppUtils.getJSONObject(CONNECT_TIMEOUT_CODE,
                            "webrtc连接超时，请稍后重试"))
                        this.removeMessages(CONNECT_TIMEOUT)
                    }
                }
                // Armed for 120 s by requestConnectInfo and cleared by startup state 100, a
                // connect-info error or destroy.
                CONNECT_TIMEOUT -> mEventObserver?.onConnectFailed(AppUtils.getJSONObject(
                    LAUNCH_GAME_TIMEOUT_CODE,
                    "游戏启动超时，请稍后重试"
                ))
                HEARTBEAT_TIME -> {
                    // Sent every ten seconds over the data channel once the connect reply reports
                    // success; retryConnect and destroy stop the chain.
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendHeartbeatMessage(0x200006, 0))
                    sendEmptyMessageDelayed(HEARTBEAT_TIME,
                        10000L)
                }
            }
        }
    }

    private fun inflate(context: Context) {
        // Attaching the layout to this view is what makes R.id.video_view findable on the next
        // line.
        LayoutInflater.from(context).inflate(R.layout.pg_video_view_v2, this)
        mVideoView = findViewById(R.id.video_view)
    }

    /**
     * Marks the connecting state and arms a 45 s LOADING_TIME watchdog before any socket work, so
     * a hang anywhere in signalling or WebRTC setup is reported.
     */
    private fun initSignal() {
        Log.i("webrtc", "initSignal start")
        mLoadState = 4
        mHandler.sendEmptyMessageDelayed(LOADING_TIME,
            45000L)
        connectSignal()
    }

    /**
     * Routes the inner view's touch, motion, renderer and connection callbacks to this class;
     * startGame calls it after initData.
     */
    private fun applyEvent() {
        mVideoView.setOnGenericMotionListener(this)
        mVideoView.setOnTouchListener(this)
        mVideoView.setRendererEvents(this)
        mVideoView.setConnectWebrtcCallback(this)
    }

    /**
     * Two paths lead to connectWebrtc: straight away when the socket is already open, or after a
     * fresh connect and a successful client registration.
     */
    private fun connectSignal() {
        Log.i(
            "webrtc",
            "connectSignal: url: " + mConnectBean?.signalAddr + ", hostId: " +
                    mConnectBean?.hostId + ", sessionId: " + mConnectBean?.sessionId + ", acId: " +
                    mConnectBean?.acid)
        // An open socket is already registered, so registration is skipped and WebRTC starts
        // unless the peer connection is already CONNECTED.
        if (mSocketManager?.isConnected() == true) {
            Log.i(
                "webrtc",
                "与信令服务器已建立连接，可以直接连接webrtc，当前webrtc连接状态：" + mConnectionState
            )
            if (TextUtils.equals(mConnectionState, CONNECTED.name)) return
            connectWebrtc()
        } else {
            // After destroy mSocketManager is null and this connect does nothing.
            mSocketManager?.connect(mConnectBean?.signalAddr, object : SocketListener() {
                override fun onOpen() {
                    super.onOpen()
                    Log.i("webrtc",
                        "与信令服务器成功建立连接，发送客户端注册消息")
                    // The registration reply is answered in onMessage below; only a SUCCESS status
                    // leads on to WebRTC.
                    mSocketManager?.sendClientRegisterMessage(mConnectBean?.acid?.toString(),
                        mConnectBean?.hostId, mConnectBean?.sessionId)
                }

                override fun onMessage(bytes: String?) {
                    super.onMessage(bytes)
                    Log.i("webrtc", "onMessage: $bytes")
                    val jsonObject = JSONObject(bytes)
                    when (jsonObject.optString("msg_type")) {
                        "CLIENT_REG_RESP" -> {
                            when (jsonObject.optString("status")) {
                                "SUCCESS" -> {
                                    Log.i("webrtc",
                                        "客户端注册信息成功, 主机的会话ID：" + jsonObject.optString(
                                            "sender") + "，当前webrtc连接状态：" + mConnectionState)
                                    if (TextUtils.equals(mConnectionState,
                                            CONNECTED.name)) return
                                    connectWebrtc()
                                }
                                else -> {
                                }
                            }
                        }
                        "FORWARD" -> {
                            // FORWARD carries a second JSON string in "content"; a "shutdown"
                            // sly_op rebuilds the video connection through retryConnect, and any
                            // other content is passed to the video view.
                            val jsonContent = JSONObject(jsonObject.optString("content"))
                            if (jsonContent.has("sly_op") && TextUtils.equals(jsonContent.optString(
                                    "sly_op"), "shutdown")) {
                                retryConnect()
                            } else {
                                mVideoView.receiveRemoteMessage(jsonContent)
                            }
                        }
                        else -> {
                        }
                    }
                }

                override fun onClose(code: Int, reason: String?) {
                    super.onClose(code, reason)
                    Log.i("webrtc",
                        "与信令服务器连接关闭, code: $code, reason: $reason, $this")
                    // Close codes above 1 schedule a new connectSignal after 5 s, which repeats as
                    // long as closes keep coming; once destroy has nulled mSocketManager the retry
                    // does nothing.
                    if (code > 1) {
                        mHandler.postDelayed({ connectSignal() }, 5000L)
                    }
                }

            })
        }
    }

    private fun connectWebrtc() {
        // The video view sends its signalling through the same socket manager, so it must be set
        // before start.
        mVideoView.setSocketManager(mSocketManager)
        // Reading globalGameConfig also refreshes mQuality; decode type and scale type fall back
        // to 1 when no config is stored, and H265 is chosen only when hevc equals "H265" exactly.
        val decodeType = globalGameConfig?.decodeType ?: 1 //默认
        val mScreenScaleType =
            globalGameConfig?.screenScaleType ?: 1
        val mCommonSmBean = CommonSmBean(decodeType,
            mScreenScaleType,
            mConnectBean?.sessionId,
            TextUtils.equals(mConnectBean?.hevc, "H265"))
        mVideoView.start(mCommonSmBean)
    }

    lateinit var mVideoView: WebrtcVideoView

    /**
     * Maps a view x onto the letterboxed surface, then scales it to video pixels; with view width
     * 1080 and surface 960 the left bar ends at 60, so x 30 gives 0, x 1050 gives 960 and x 500
     * gives 440, each multiplied by xFactor.
     */
    private fun getDeltaX(ex: Float): Float {
        var x = ex
        //去除黑边范围
        val endX = (mVideoView.width - mVideoView.surfaceViewWidth) / 2f
        if (x < endX) {
            x = 0F
        } else if (x > endX + mVideoView.surfaceViewWidth) {
            x = mVideoView.surfaceViewWidth.toFloat()
        } else if (x >= endX) {
            x -= endX
        }
        Log.i("PgVideoView", "getDeltaX: ${x * xFactor}")
        return x * xFactor
    }

    /**
     * Same letterbox clamp and scaling as getDeltaX, done vertically with surfaceViewHeight and
     * yFactor.
     */
    private fun getDeltaY(ey: Float): Float {
        var y = ey
        //去除黑边范围
        val endY = (mVideoView.height - mVideoView.surfaceViewHeight) / 2f
        if (y < endY) {
            y = 0F
        } else if (y > endY + mVideoView.surfaceViewHeight) {
            y = mVideoView.surfaceViewHeight.toFloat()
        } else if (y >= endY) {
            y -= endY
        }
        Log.i("PgVideoView", "getDeltaY: ${y * yFactor}")
        return y * yFactor
    }

    /**
     * Outside fullscreen each event is consumed and nothing is sent; in fullscreen before startup
     * it returns false, so onTouchEvent and onGenericMotionEvent fall back to the superclass.
     */
    private fun handleMotionEvent(v: View?, event: MotionEvent): Boolean {
        // /* 非全屏事件都有效 */
        if (!mCurrentIsFullscreen) {
            return true
        }
        // /* 启动成功后才可以触屏操作 */
        if (!mStartUpSuccess) {
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Factors are float divisions recalculated only at the start of a gesture, so a
                // zero surface size gives Infinity or NaN rather than an exception, and a
                // resolution change mid-gesture uses the old factors.
                xFactor = mVideoWidth / mVideoView.surfaceViewWidth
                yFactor = mVideoHeight / mVideoView.surfaceViewHeight
                Log.i("PgVideoView",
                    "handleTouchEvent: ACTION_DOWN, xFactor: $xFactor, yFactor:$yFactor, actionIndex:${event.actionIndex}")
                // Action value 1 marks a new pointer, for the first finger and for
                // ACTION_POINTER_DOWN alike, keyed by pointer id.
                mVideoView.sendDcMessage(NetworkByteOrderUtils.sendTouchScreenMessage(0x20010f,
                    1,
                    event.getPointerId(event.actionIndex),
                    getDeltaX(event.getX(event.actionIndex)).toInt(),
                    getDeltaY(event.getY(event.actionIndex)).toInt()))
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.i("PgVideoView",
                    "handleTouchEvent: ACTION_POINTER_DOWN, actionIndex:${event.actionIndex}")
                mVideoView.sendDcMessage(NetworkByteOrderUtils.sendTouchScreenMessage(0x20010f,
                    1,
                    event.getPointerId(event.actionIndex),
                    getDeltaX(event.getX(event.actionIndex)).toInt(),
                    getDeltaY(event.getY(event.actionIndex)).toInt()))

            }
            MotionEvent.ACTION_MOVE -> {
                Log.i("PgVideoView",
                    "handleTouchEvent: ACTION_MOVE, pointerCount:${event.pointerCount}")
                // A move event carries every active pointer, so each one is sent with action value
                // 3.
                for (j in 0 until event.pointerCount) {
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendTouchScreenMessage(0x20010f,
                        3,
                        event.getPointerId(j),
                        getDeltaX(event.getX(j)).toInt(),
                        getDeltaY(event.getY(j)).toInt()))
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                Log.i("PgVideoView", "handleTouchEvent: ACTION_CANCEL")
                // Cancel ends every pointer still down, each sent with action value 4.
                for (j in 0 until event.pointerCount) {
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendTouchScreenMessage(0x20010f,
                        4,
                        event.getPointerId(j),
                        getDeltaX(event.getX(j)).toInt(),
                        getDeltaY(event.getY(j)).toInt()))
                }
            }
            MotionEvent.ACTION_UP -> {
                Log.i("PgVideoView",
                    "handleTouchEvent: ACTION_UP, actionIndex:${event.actionIndex}")
                // Lifting the last finger and lifting one of several both send action value 2 for
                // that pointer only.
                mVideoView.sendDcMessage(NetworkByteOrderUtils.sendTouchScreenMessage(0x20010f,
                    2,
                    event.getPointerId(event.actionIndex),
                    getDeltaX(event.getX(event.actionIndex)).toInt(),
                    getDeltaY(event.getY(event.actionIndex)).toInt()))
            }
            MotionEvent.ACTION_POINTER_UP -> {
                Log.i("PgVideoView",
                    "handleTouchEvent: ACTION_POINTER_UP, actionIndex:${event.actionIndex}")
                mVideoView.sendDcMessage(NetworkByteOrderUtils.sendTouchScreenMessage(0x20010f,
                    2,
                    event.getPointerId(event.actionIndex),
                    getDeltaX(event.getX(event.actionIndex)).toInt(),
                    getDeltaY(event.getY(event.actionIndex)).toInt()))
            }
        }
        return true
    }

    /**
     * Keeps an existing socket manager, so a repeated startGame reuses the open socket and
     * connectSignal can skip registration.
     */
    private fun initData() {
        if (mSocketManager == null) {
            mSocketManager = SocketManager()
        }
        requestConnectInfo()
        requestSdkQualityConfigList()
    }

    private fun requestConnectInfo() {
        // The 120 s launch watchdog is armed before the request, so it also covers a request that
        // never answers.
        mHandler.sendEmptyMessageDelayed(CONNECT_TIMEOUT,
            120000L)
        // acid and viewType are read with !!, so startGame must have been given a non-null
        // ConnectInfo; a failed request comes back through error tagged REQUEST_CONNECT_INFO.
        HttpUtils.requestConnectInfo(this,
            mConnectInfo?.token,
            mConnectInfo!!.acid,
            mConnectInfo?.serial,
            mConnectInfo!!.viewType,
            REQUEST_CONNECT_INFO)
    }

    private fun requestSdkQualityConfigList() {
        // Only fires the request; this class handles no reply for it.
        HttpUtils.requestSdkConfigList(mConnectInfo?.token, "sdk_quality")
    }

    /**
     * @return 距上次启动不足5秒时返回false
     */
    fun startGame(connectInfo: ConnectInfo?, eventObserver: EventObserver?): Boolean {
        // Calls within 5 s of the last accepted one are rejected without updating the time:
        // accepted at 1000 ms, rejected at 4000, accepted at 6000.
        val now = System.currentTimeMillis()
        if (now - mStartGameTime < 5000L) {
            return false
        }
        mStartGameTime = now
        mEventObserver = eventObserver
        //重置启动状态
        mStartUpSuccess = false
        // This changes the caller's object. A token that already carries the prefix (the same
        // object passed again) keeps one "Bearer ".
        connectInfo?.token = connectInfo?.token?.let { "Bearer " + it.removePrefix("Bearer ") }
        mConnectInfo = connectInfo
        initData()
        applyEvent()
        return true
    }

    private fun saveGlobalGameConfig(globalGameConfig: GlobalGameConfig?) {
        AppUtils.saveGlobalGameConfig(globalGameConfig)
    }

    /**
     * Getter with a side effect: each read stores the config's quality, or 1, in mQuality.
     */
    private val globalGameConfig: GlobalGameConfig?
        get() {
            val mGlobalGameConfig = AppUtils.getGlobalGameConfig()
            mQuality = mGlobalGameConfig?.quality ?: 1
            return mGlobalGameConfig
        }

    private fun saveGameConfigInfo(gamConfigInfo: GameConfigInfo?) {
        // Stored per acid and gameId string; a null value becomes "null" through toString on a
        // nullable.
        AppUtils.saveGameConfigInfo(gamConfigInfo,
            mConnectInfo?.acid.toString(),
            mConnectBean?.gameId.toString())
    }

    /**
     * The JVM getter is renamed so it does not clash with the explicit getGameConfigInfo function
     * below.
     */
    @get:JvmName("gameConfigInfo")
    val gameConfigInfo: GameConfigInfo?
        get() = AppUtils.getGameConfigInfo(mConnectInfo?.acid.toString(),
            mConnectBean?.gameId.toString())

    fun getGameConfigInfo(): GameConfigInfo? = gameConfigInfo

    /**
     * When no global config is stored the new quality is dropped and null is passed on to
     * saveGlobalGameConfig; mQuality takes the new value only on the next getter read.
     */
    fun setQuality(quality: Int) {
        val mGlobalGameConfig = globalGameConfig
        if (mGlobalGameConfig != null) {
            mGlobalGameConfig.quality = quality
        }
        saveGlobalGameConfig(mGlobalGameConfig)
    }

    /**
     * As with setQuality, a missing stored config means null is saved and the standby time is
     * dropped.
     */
    fun setStandbyTime(standbyTime: Int) {
        val mGameConfigInfo = gameConfigInfo
        if (mGameConfigInfo != null) {
            mGameConfigInfo.standbyTime = standbyTime
        }
        saveGameConfigInfo(mGameConfigInfo)
    }

    fun setScreenScaleType(screenScaleType: Int) {
        mVideoView.setScreenScaleType(screenScaleType)
    }

    /**
     * Must follow startGame, since initData creates the socket manager that connectSignal uses.
     */
    fun updateConnectInfo(t: ResponseItem<ConnectBean?>) {
        mConnectBean = t.data
        mEventObserver?.onConfigInfoSuccess(JSONObject())
        initSignal()
    }

    /**
     * All handling is posted to the UI thread; type and the nested fields are parsed as decimal
     * integers.
     */
    override fun onMessage(params: Map<String, String>) {
        post {
            when (params["type"]?.toInt()) {
                //长时间无操作回调
                0x10200009 -> if (params["tip_type"]?.toInt()!! == 1) {
                    mEventObserver?.onLongTimeNoOperation(JSONObject())
                } else if (params["tip_type"]?.toInt()!! == 2) {
                    mEventObserver?.onOtherException(AppUtils.getJSONObject(OPERATE_TIMEOUT_CODE,
                        "您的操作已超时，请稍后重试"))
                }
                0x10200005 -> {}
                0x10200006->{}
                0x1020000a -> {}
                0x10200013 -> {
                    Log.i("webrtc", "onMessage: " + params["state"]?.toInt())
                    when (params["state"]?.toInt()) {
                        // Startup success clears both watchdogs and enables touch forwarding in
                        // handleMotionEvent.
                        100 -> {
                            mHandler.removeMessages(CONNECT_TIMEOUT)
                            mHandler.removeMessages(LOADING_TIME)
                            mEventObserver?.onStartUpSuccess(JSONObject())
                            mStartUpSuccess = true
                        }
                        10000 -> {
                            mEventObserver?.onFailed(AppUtils.getJSONObject(RESTART_GAME_CODE,
                                "重启操作过于频繁，请稍后重试"))
                        }
                        300 -> {
                        }
                        in 302..303 -> {
                            mEventObserver?.onLoadDataFailed(JSONObject())
                        }
                        401 -> {
                            mEventObserver?.onOtherException(AppUtils.getJSONObject(GAME_OVER_CODE, "游戏结束"))
                        }
                        400 -> {
                            mEventObserver?.onLoadDataSuccess(JSONObject())
                        }
                        else -> {
                        }
                    }
                }
                0x10200001 -> {
                    when (params["ret"]?.toInt()) {
                        //连接成功
                        0 -> {
                            // 心跳: a running chain is removed first, so only one chain runs.
                            mHandler.removeMessages(HEARTBEAT_TIME)
                            mHandler.sendEmptyMessage(HEARTBEAT_TIME)
                        }
                        //校验失败
                        1000 -> {
                            mEventObserver?.onOtherException(AppUtils.getJSONObject(CONNECT_CHECK_FAIL_CODE,
                                "校验失败"))
                        }
                        //账号在另外的客户端已连接
                        1001 -> {
                            mEventObserver?.onOtherException(AppUtils.getJSONObject(OTHER_CLIENT_CONNECT_CODE,
                                "您的账号在另外的客户端已连接"))
                        }
                        //1002 收到唯一视频流通知 断开连接
                        1002 -> {
                            Log.i("webrtc",
                                "onMessage: 收到唯一视频流通知，销毁webrtc连接")
                            // destroy also clears the observer, so no later callback reaches the
                            // caller.
                            destroy()
                        }
                    }
                }
                0x10200113 -> {
                    Log.i("PgVideoView", "onMessage: ${params["data"]}")
                    params["data"]?.let { mEventObserver?.onPhoneManagerMessage(JSONObject(it)) }
                }
                0x1020010d -> {
                    Log.i("PgVideoView", "onMessage: ${GsonUtils.toJson(params)}")
                    mEventObserver?.onOpenDefaultBrowser(JSONObject().also { it.put("data", params["data"]) })
                }
                0x10200114 -> params["data"]?.let { mEventObserver?.onGameToClientMessage(JSONObject(it)) }
            }
        }
    }

    override fun onDataChannel() {
        Log.i("webrtc", "onDataChannel")
        // Needs mConnectBean from updateConnectInfo; acid, platformId and gameId are unwrapped
        // with !!, and a missing sign is sent as an empty string.
        mVideoView.sendDcMessage(NetworkByteOrderUtils.sendConnectMessage(0x200001,
            mConnectBean!!.acid,
            mConnectBean!!.platformId,
            mConnectBean!!.gameId.toInt(),
            mConnectBean?.sign ?: "",
            SharedPreferencesManager.getInstance().wallpaper))
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
        Log.i("PgVideoView", "onConnectionChange: ${newState?.name}")
        // The state is stored inside post, so it changes on the UI thread in the order the
        // callbacks arrive.
        post {
            mConnectionState = newState?.name
            when (newState) {
                CONNECTED -> {
                    // A live connection cancels the connect watchdog; FAILED only reports and
                    // leaves recovery to the caller.
                    mHandler.removeMessages(LOADING_TIME)
                    mEventObserver?.onWebrtcConnected(JSONObject())
                }
                FAILED -> {
                    mEventObserver?.onOtherException(AppUtils.getJSONObject(VIDEO_CONNECT_FAIL_CODE,
                        "您的网络连接异常，请稍后尝试"))
                }
                else -> {
                }
            }
        }
    }

    override fun onFirstFrameRendered() {
        post {
            // State 1 means a reconnect is in progress, so the first frame is reported as
            // reconnect success instead.
            if (mLoadState == 1) {
                mEventObserver?.onSuccess(AppUtils.getJSONObject(RECONNECT_CODE, "重连成功"))
            } else {
                mEventObserver?.onFirstFrameRendered(JSONObject())
            }
            mHandler.removeMessages(LOADING_TIME)
            // Removing before scheduling keeps a single one-second stats chain running, even when
            // frames re-render after a reconnect.
            mHandler.removeMessages(COUNT_TIME)
            mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000L)
        }
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        Log.i("PgVideoView",
            "onFrameResolutionChanged: videoWidth:$videoWidth, videoHeight:${videoHeight}")
        // The stored size takes effect at the next ACTION_DOWN, when the scale factors are
        // recomputed.
        post {
            mVideoWidth = videoWidth.toFloat()
            mVideoHeight = videoHeight.toFloat()
            mEventObserver?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
        }
    }

    fun dismiss(gameConfigInfo: GameConfigInfo?) {
        // Saves through the same acid and gameId key that the gameConfigInfo getter reads.
        saveGameConfigInfo(gameConfigInfo)
    }

    override fun onGenericMotion(v: View?, event: MotionEvent): Boolean {
        Log.i("PgVideoView", "onGenericMotion")
        return handleMotionEvent(v, event)
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        Log.i("PgVideoView", "onTouch")
        return handleMotionEvent(v, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.i("PgVideoView", "onTouchEvent")
        // When handleMotionEvent returns false the event goes to the superclass handler.
        return handleMotionEvent(null, event) || super.onTouchEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        Log.i("PgVideoView", "onGenericMotionEvent")
        return handleMotionEvent(null, event) || super.onGenericMotionEvent(event)
    }


    fun destroy() {
        try {
            // Pending timer messages are removed first, so none of them fires after the view is
            // stopped and the socket is dropped; any exception is only logged.
            mHandler.removeMessages(CONNECT_TIMEOUT)
            mHandler.removeMessages(LOADING_TIME)
            mHandler.removeMessages(HEARTBEAT_TIME)
            mHandler.removeMessages(COUNT_TIME)
            mVideoView.stop()
            mConnectionState = null
            mLastRtcStatsMap.clear()
            mLoadState = 0
            mStartUpSuccess = false
            mSocketManager?.disconnect()
            // Nulling the socket manager makes later signalling calls and scheduled reconnects
            // no-ops until startGame creates a new one.
            mSocketManager = null
            mEventObserver = null
        } catch (e: Exception) {
            Log.i("PgVideoView", "destroy: " + e.message)
        }
    }

    fun continueGame() {
        val mGameConfigInfo = gameConfigInfo
        // 鼠标模式为2时传0，其余传1
        val aboutType: Byte = if (mGameConfigInfo != null && mGameConfigInfo.mouseModel == 2) 0 else 1
        // Sends a mouse message whose only variable part is aboutType, chosen from the stored
        // config's mouse mode.
        mVideoView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(0x20010b,
            2,
            0,
            0,
            0,
            aboutType,
            0))
    }

    fun startFullScreen() {
        mCurrentIsFullscreen = true
        // The float ball is shown only when the peer connection is already CONNECTED, while
        // stopFullScreen always hides it.
        if (TextUtils.equals(mConnectionState, CONNECTED.name)) {
            mEventObserver?.onShowHideFloatBall(true)
        }
    }

    fun setNeedMute(needMute: Boolean) {
        mVideoView.setNeedMute(needMute)
    }

    fun stopFullScreen() {
        mCurrentIsFullscreen = false
        mEventObserver?.onShowHideFloatBall(false)
    }

    fun reconnectGame() {
        // Setting state 1 makes the LOADING_TIME handler report a reconnect timeout and the first
        // frame report reconnect success.
        mLoadState = 1
        sendReconnectMsg()
    }

    fun restartGame() {
        try {
            // Touch forwarding is blocked again until startup state 100 arrives; if mConnectBean
            // is null, the !! throws and the catch skips the watchdog and observer calls.
            mLoadState = 3
            mVideoView.sendDcMessage(NetworkByteOrderUtils.sendRestartGameMessage(0x200013,
                mConnectBean!!.acid,
                mConnectBean!!.platformId,
                mConnectBean!!.gameId.toInt()))
            mHandler.removeMessages(LOADING_TIME)
            // A 120 s watchdog replaces any pending LOADING_TIME and reports a restart timeout
            // while state 3 holds.
            mHandler.sendEmptyMessageDelayed(LOADING_TIME,
                120000L)
            mEventObserver?.onRestartGameStart(JSONObject())
            mEventObserver?.onShowHideFloatBall(false)
            mStartUpSuccess = false
        } catch (e: Exception) {
            Log.i("PgVideoView", "restartGame: " + e.message)
        }
    }

    private fun sendReconnectMsg() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("sly_op", "reconnect")
        // The reconnect request goes to the remote session through the signalling socket, not the
        // data channel.
        mSocketManager?.sendForwardMessage(mConnectBean?.sessionId, jsonObject.toString())
        // Stats stop until the next first frame restarts them, and a 60 s watchdog covers the
        // reconnect.
        mHandler.removeMessages(COUNT_TIME)
        mHandler.removeMessages(LOADING_TIME)
        mHandler.sendEmptyMessageDelayed(LOADING_TIME,
            60000L)
        mEventObserver?.onReconnectGameStart(JSONObject())
        mEventObserver?.onShowHideFloatBall(false)
        mLastRtcStatsMap.clear()
    }

    private fun retryConnect() {
        // Called on a forwarded shutdown; the heartbeat stops with the view and restarts on the
        // next successful connect reply.
        mVideoView.stop()
        mHandler.removeMessages(HEARTBEAT_TIME)
        // The surface is rebuilt from the current global config, with the same fallbacks of 1 and
        // the same H265 check as connectWebrtc.
        mVideoView.resetSurfaceView(globalGameConfig?.screenScaleType ?: 1,
            globalGameConfig?.decodeType ?: 1,
            TextUtils.equals(mConnectBean?.hevc, "H265"))
        mVideoView.restart()
    }

    override fun start(requestId: Int) {

    }

    override fun end(requestId: Int) {
    }

    override fun error(t: Throwable?, requestId: Int) {
        Log.i("PgVideoView", "error: " + t?.message)
        // A failed connect-info request cancels the launch watchdog so only this failure is
        // reported; other request ids show a toast instead.
        if (requestId == REQUEST_CONNECT_INFO) {
            mHandler.removeMessages(CONNECT_TIMEOUT)
            mEventObserver?.onConnectFailed(AppUtils.getJSONObject(GET_CONNECT_INFO_FAIL_CODE, t?.message))
        } else {
            if (t is ApiException) {
                showToast(t.message)
            } else {
                showToast("服务器开小差，请稍候重试")
            }
        }
    }

    private fun showToast(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Requests from this view never show a loading indicator.
     */
    override fun isLoadingEnable(requestId: Int): Boolean {
        return false
    }

    /**
     * Handler message codes for mHandler, and result codes handed to AppUtils.getJSONObject in
     * observer reports.
     */
    companion object {

        private const val TAG = "PgVideoView"
        private const val REQUEST_CONNECT_INFO = 0X1003
        private const val RECONNECT_CODE = 8198
        private const val COUNT_TIME = 0x3001
        private const val LOADING_TIME = 0x3002
        private const val CONNECT_TIMEOUT = 0x3003
        private const val HEARTBEAT_TIME = 0x3004

        // 获取连接信息失败
        private const val GET_CONNECT_INFO_FAIL_CODE = 8194

        // 连接超时
        private const val CONNECT_TIMEOUT_CODE = 8196

        // 游戏结束
        private const val GAME_OVER_CODE = 8195

        // 启动游戏超时
        private const val LAUNCH_GAME_TIMEOUT_CODE = 8214

        // 校验失败
        private const val CONNECT_CHECK_FAIL_CODE = 8208

        // 视频流连接失败
        private const val VIDEO_CONNECT_FAIL_CODE = 8215

        // 挤下线
        private const val OTHER_CLIENT_CONNECT_CODE = 8209

        // 重启游戏超时
        private const val RESTART_GAME_CODE = 8199

        // 操作超时
        private const val OPERATE_TIMEOUT_CODE = 8210
    }
}
