/*
 * Hosts a cloud game session: it starts the stream, shows a loading view driven by messages on a
 * main-thread handler, and reacts to SDK events. Loading runs in stages. initGameView starts a 50
 * ms tick that climbs to 4000 and stalls there. onWebrtcConnected steps the counter to 6000, and
 * the tick then slows towards 19901. onStartUpSuccess, or failure code 8199, steps it to exactly
 * 20000, where the tick calls showGame. The same handler drives a per-second remaining-time
 * countdown and a per-minute hook counter, both fed by game info responses.
 */
package com.valnoria.gransaga.sttx.cloud.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cloudgame.Callback
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.activity.WebViewActivity
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.bean.GameOverInfo
import com.valnoria.gransaga.sttx.cloud.common.GameManager
import com.valnoria.gransaga.sttx.event.ExitGameEvent
import com.valnoria.gransaga.sttx.event.MessageEvent
import com.valnoria.gransaga.sttx.event.RefreshHookStatusEvent
import com.valnoria.gransaga.sttx.event.UserInfoRefreshEvent
import com.valnoria.gransaga.sttx.event.UserInfoRequestEvent
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup
import com.valnoria.gransaga.sttx.popup.FloatBallPopup
import com.valnoria.gransaga.sttx.popup.NewGuidePopup
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.ActivityGameBinding
import com.lxj.xpopup.core.BasePopupView
import com.valvavia.sly.android.sdk.SlySdk
import com.valvavia.sly.android.sdk.bean.GameFileBean
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.util.CacheMemoryUtils
import com.valvavia.sly.android.sdk.util.GsonUtils
import com.valvavia.sly.android.sdk.util.LogUtils
import app.net.ApiRequests
import org.json.JSONObject
import app.support.ChannelHelper
import app.support.AppHelper
import app.support.ToastHelper
import game.timer.ui.GameRemainingTimeView
import game.timer.ui.TopDurationRemindView
import widget.FloatBall
import app.loading.GameLoading
import org.greenrobot.eventbus.EventBus

/**
 * Implements EventObserver, so the SDK's session callbacks below are delivered here.
 */
class GameActivity : BaseActivity<ActivityGameBinding>(), EventObserver {
    companion object {
        const val TAG = "GameActivity"

        const val EXTRA_CONNECT_DETAIL = "connect_detail"

        /**
         * Handler message kinds. Each kind reposts itself, so removing a kind ends its chain.
         */
        const val MSG_PROGRESS_TICK = 0x3001
        const val MSG_PROGRESS_STEP = 0x3002
        const val MSG_COUNTDOWN = 0x3003
        const val MSG_HOOK_TICK = 0x3004


        /**
         * 199 marks the info request sent from showGame, so only that response can show the
         * free-duration toast; refreshes use 200. 301 goes with start-hook requests.
         */
        const val REQUEST_GAME_INFO = 199
        const val REQUEST_HOOK_PAY = 301


        /**
         * With no detail, no extra is put, so initViews reads null and startGame receives null.
         */
        fun start(context: Context, connectDetail: ConnectDetail?) {
            val i = Intent(context, GameActivity::class.java)
            if (connectDetail != null) {
                i.putExtra(EXTRA_CONNECT_DETAIL, connectDetail)
            }
            context.startActivity(i)
        }
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityGameBinding {
        return ActivityGameBinding.inflate(layoutInflater)
    }

    /**
     * Internal loading counter. The game is shown only when it equals 20000 exactly, and the view
     * always receives this value plus 400.
     */
    private var progress: Int = 0
    /**
     * Increments queued by startProgressSteps; stepIndex tracks the next one to apply.
     */
    private var progressSteps: List<Int>? = null
    private var stepIndex: Int = 0
    private var maxProgress: Int = 0
    /**
     * Non-null only while the remaining-time view exists; stopCountdown clears it.
     */
    private var countdown: GameRemainingTimeView? = null
    /**
     * Non-null only while the last game info reported hook mode on.
     */
    private var hookTimer: TopDurationRemindView? = null
    /**
     * Time of the press that showed the exit hint; a second press within 2000 ms exits.
     */
    private var lastBackPressTime: Long = 0L

    /**
     * Last info payload. The fields read are type, hook, onHookDuration and durationMin.
     */
    private var gameInfo: JsonObject? = null



    private var connectDetail: ConnectDetail? = null


    private var gameView: GameLoading? = null
    private var floatBall: FloatBall? = null
    /**
     * Internal so FloatBallCallback can update the quality selection.
     */
    internal var floatBallPopup: FloatBallPopup? = null

    /**
     * Exposes the base popup so the countdown timers can check whether it is still shown and
     * dismiss it.
     */
    internal val currentPopup: BasePopupView?
        get() = popup

    /**
     * Exposes the binding so ForegroundMuteCallback can toggle muting.
     */
    internal val gameBinding: ActivityGameBinding?
        get() = binding

    /**
     * Bound to the main looper, so every chain and the views it touches stay on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // At 50 ms per tick, the first band takes 200 ticks, about 10 s, to reach 4000.
                MSG_PROGRESS_TICK -> {
                    // Advances the loading bar more slowly the closer it gets to the end;
                    // between 4000 and 6000 it waits for the connection steps to move it on.
                    if (progress < 40 * 100) {
                        progress += 20
                    } else if (40 * 150 <= progress && progress < 65 * 200) {
                        progress += 20
                    } else if (65 * 200 <= progress && progress < 750 * 20) {
                        progress += 10
                    } else if (750 * 20 <= progress && progress < 850 * 20) {
                        progress += 5
                    } else if (850 * 20 <= progress && progress < 950 * 20) {
                        progress += 2
                    } else if (950 * 20 <= progress && progress < 19901) {
                        progress += 1
                    }
                    // The tick reschedules even when nothing was added, for example while parked
                    // between 4000 and 6000.
                    gameView?.setProgress(progress + 4 * 100)
                    // Reached only through startProgressSteps(20000), whose steps sum exactly to
                    // the gap. Returning without reposting ends the chain.
                    if (progress == 100 * 200) {
                        showGame()
                        return
                    }
                    sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 50)
                }

                MSG_PROGRESS_STEP -> {
                    // Applies one step every 50 ms. Once the list is used up, control passes to
                    // the tick, which resumes the bands or detects 20000.
                    if (stepIndex < progressSteps!!.size) {
                        progress += progressSteps!![stepIndex]
                        gameView?.setProgress(progress + 4 * 100)
                        stepIndex++
                        sendEmptyMessageDelayed(MSG_PROGRESS_STEP, 50)
                    } else {
                        sendEmptyMessage(MSG_PROGRESS_TICK)
                    }
                }

                // Takes one second off per second; at 0 the view is removed and the chain stops.
                MSG_COUNTDOWN -> {
                    val d = countdown ?: return
                    if (d.getSeconds() <= 0) {
                        stopCountdown()
                    } else {
                        d.updateDuration(d.getSeconds() - 1)
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                    }
                }

                // Adds one to the hook duration every 60 s for as long as hookTimer exists.
                MSG_HOOK_TICK -> {
                    val d = hookTimer ?: return
                    d.updateDuration(d.getSeconds() + 1)
                    sendEmptyMessageDelayed(MSG_HOOK_TICK, 60 * 1000)
                }
            }
        }
    }

    /**
     * A single lazy instance, so the same listener object is registered here and unregistered in
     * onDestroy.
     */
    private val lifecycleCallback by lazy { ForegroundMuteCallback(this) }

    /**
     * Order matters. connectDetail must be read before initGameView hands it to startGame, and the
     * loading view must be attached before the tick calls setProgress.
     */
    override fun initViews() {
        connectDetail = intent.getSerializableExtra(EXTRA_CONNECT_DETAIL) as? ConnectDetail
        attachGameView()
        initGameView()
        initFloatBall()
        AppUtils.registerAppStatusChangedListener(lifecycleCallback)
    }

    /**
     * Reuses an existing view and clears any pending tick before scheduling one, so repeated calls
     * never run two chains.
     */
    fun startCountdown(duration: Int) {
        val current = countdown
        if (current == null) {
            countdown = GameRemainingTimeView(this, duration)
        } else {
            current.updateDuration(duration)
        }
        handler.removeMessages(MSG_COUNTDOWN)
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
    }

    fun initFloatBall() {
        // Tapping the ball opens the menu. The ball stays hidden until showGame.
        floatBall = FloatBall(this) { initFloatBallPopup() }
        setFloatBallVisible(false)
    }

    fun attachGameView() {
        // A null or non-View result is not added to the container; setProgress still goes to
        // gameView.
        gameView = GameManager.getInstance().getGameViewProvider()?.createGameLoading(this)
        if (gameView is View) {
            binding?.loadingContainer?.addView(gameView as? View)
        }
    }

    /**
     * Hides the loading UI, destroys its view and stops both progress chains. The countdown and
     * hook chains keep running.
     */
    fun releaseGame() {
        binding?.loadingContainer?.visibility = View.GONE
        gameView?.destroy()
        removeProgressMessages()
    }


    fun initGameView() {
        binding?.loadingContainer?.visibility = View.VISIBLE
        binding?.cloudGameView?.bindLifecycle(this)
        // With no binding the result defaults to true. The tick is sent first and removed again if
        // startGame reports failure.
        val isSuccess = binding?.cloudGameView?.startGame(connectDetail, this) ?: true
        handler.sendEmptyMessage(MSG_PROGRESS_TICK)
        if (!isSuccess) {
            releaseGame()
            handler.removeMessages(MSG_PROGRESS_TICK)
        }
    }

    // Splits the distance to finalProgress into 20 equal steps, plus one step for the remainder.
    fun startProgressSteps(finalProgress: Int) {
        // A target below the current value is ignored, and any running chain is left as it is.
        if (progress > finalProgress) {
            return
        }
        // Stops the running tick or step chain so only the new steps move the counter.
        removeProgressMessages()
        maxProgress = finalProgress
        stepIndex = 0
        val steps = mutableListOf<Int>()
        if ((finalProgress - progress) % 20 == 0) {
            val step = (finalProgress - progress) / 20
            for (i in 0 until 20) {
                steps.add(step)
            }
        } else {
            // Example: from 4013 to 6000 the gap is 1987, giving 20 steps of 99 and a last step of
            // 7. A gap of 2000 gives 20 steps of 100, and a gap of 0 gives 20 zero steps.
            val last = (finalProgress - progress) % 20
            val step = (finalProgress - progress - last) / 20
            for (i in 0 until 21) {
                if (i == 20) {
                    steps.add(last)
                } else {
                    steps.add(step)
                }
            }
        }
        progressSteps = steps
        handler.sendEmptyMessage(MSG_PROGRESS_STEP)
    }

    fun removeProgressMessages() {
        handler.removeMessages(MSG_PROGRESS_TICK)
        handler.removeMessages(MSG_PROGRESS_STEP)
    }

    /**
     * Called from the tick at 20000. Resets the counter so a later restart begins at 0, sets the
     * view to 20800, and swaps the loading UI for the float ball. The info request uses 199 so its
     * response may toast.
     */
    fun showGame() {
        LogUtils.i(TAG, "showGame")
        progressSteps = null
        progress = 0
        maxProgress = 0
        gameView?.setProgress(20800)
        releaseGame()
        setFloatBallVisible(true)
        popup?.dismiss()
        requestGameInfo(REQUEST_GAME_INFO)
        // The guide is anchored to the float ball; confirming it tells the ball the guide is
        // finished.
        NewGuidePopup(this) { onGuideConfirm() }
            .addGuide(R.layout.game_float_ball_guide, floatBall?.getAnchorView()).showIfNeeded()
    }

    /**
     * super is never called, so the first press only shows a hint and does not close the activity.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            ToastHelper.showToast("再次滑动可退出游戏")
        } else {
            // A second press within 2000 ms stops the game and closes at once, without waiting for
            // a result.
            GameManager.getInstance().stopGame()
            finish()
        }
    }

    override fun onClickNumAssistant(json: JSONObject) {
        LogUtils.i(TAG, "onClickNumAssistant: $json")
        GameManager.getInstance().getGameViewProvider()?.onCloudGameEvent(binding?.cloudGameView, json)
    }

    fun stopCountdown() {
        handler.removeMessages(MSG_COUNTDOWN)
        countdown?.dismiss()
        countdown = null
    }

    override fun onConfigInfoSuccess(json: JSONObject) {
        LogUtils.i(TAG, "onConfigInfoSuccess: $json")
        // gameType 2 skips touch setup, and isSupportTouch is then not cached.
        if (connectDetail?.gameType == 2) {
            return
        }
        val touchStatus = json.optInt("touchStatus")
        // touchStatus 1 sets both mouse models to 2, hides the keys and applies the config. Any
        // other value, including a missing key read as 0, leaves the config unchanged.
        if (touchStatus == 1) {
            val config = binding?.cloudGameView?.getGameConfigInfo()
            config?.mouseModel = 2
            config?.gamePadMouseModel = 2
            config?.keyHide = true
            binding?.cloudGameView?.virtualKeyboardChanged(config)
        }
        // Cached as a boolean so other code can read whether touch is supported.
        CacheMemoryUtils.getInstance().put("isSupportTouch", touchStatus == 1)
    }

    override fun onConnectFailed(json: JSONObject) {
        LogUtils.i(TAG, "onConnectFailed: $json")
        handler.removeMessages(MSG_PROGRESS_TICK)
        showErrorPopup()
    }

    override fun onDeleteMyVb(json: JSONObject) {
    }

    /**
     * Posts a user info request, removes all four message kinds so no chain touches views after
     * destruction, and unregisters the mute listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(UserInfoRequestEvent())
        removeProgressMessages()
        handler.removeMessages(MSG_COUNTDOWN)
        handler.removeMessages(MSG_HOOK_TICK)
        AppUtils.unregisterAppStatusChangedListener(lifecycleCallback)
    }

    override fun onFailed(json: JSONObject) {
        LogUtils.i(TAG, "onFailed: $json")
        when (json.optInt("code")) {
            // 8198 shows the error popup. 8199 finishes loading by stepping to 20000 and also
            // toasts. Any other code only toasts.
            8198 -> {
                showErrorPopup()
            }
            8199 -> {
                startProgressSteps(100 * 200)
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onFirstFrameRendered(json: JSONObject) {
        LogUtils.i(TAG, "onFirstFrameRendered: $json")
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        LogUtils.i(TAG, "onFrameResolutionChanged: $videoWidth, $videoHeight")
        binding?.cloudGameView?.setVideoSize(videoWidth, videoHeight)
    }

    override fun onGameLoadFileSuccess(gameLoadData: List<GameFileBean>?, shareNo: String?) {
        LogUtils.i(TAG, "onGameLoadFileSuccess: ${gameLoadData?.size}")
    }

    override fun onGameToClientMessage(json: JSONObject) {
        // The two added fields travel with the payload into the voucher page address.
        json.put("app_pid", ChannelHelper.getSourceCode(this))
        json.put("channel_code", "YOUR_CHANNEL_CODE")
        LogUtils.i(TAG, "onGameToClientMessage json=$json")
        CommonCenterPopup(
            this@GameActivity,
            "温馨提示",
            "当前商品需使用代金券进行兑换，可用代金券数量不足，请购买代金券",
            "取消",
            "去购买",
            tipsText = "可用代金券数量请前往背包中查看"
        ) {
            if (it?.id == R.id.okTv) {
                // The JSON's string form is appended as the json query parameter.
                WebViewActivity.start(this@GameActivity, ApiRequests.buildWebUrl("/pay/voucher") + "?json=" + json)
            }
        }.showPopup()
    }

    override fun onLoadPersonalData(json: JSONObject) {
        LogUtils.i(TAG, "onLoadPersonalData: $json")
    }

    override fun onLongTimeNoOperation(json: JSONObject) {
        LogUtils.i(TAG, "onLongTimeNoOperation: $json")
        // Any earlier popup is dismissed first, so only the new one is tracked in popup.
        popup?.dismiss()
        // Stored in popup so StandbyCountdown can check whether it is still shown.
        // customizeContent receives the content TextView that the countdown writes into.
        popup = CommonCenterPopup(
            this@GameActivity,
            "温馨提示",
            "检测到您长时间没有操作",
            "",
            "继续游戏",
            customizeContent = { onStandbyContinueClick(it) }
        ) { onStandbyConfirmClick(it) }
        (popup as CommonCenterPopup).showPopup()
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // ExitGameEvent closes the activity; UserInfoRefreshEvent updates the menu only if it has
        // been created.
        when (messageEvent) {
            is ExitGameEvent -> {
                finish()
            }

            is UserInfoRefreshEvent -> {
                floatBallPopup?.updateUserInfo()
            }
        }
    }

    override fun onSaveMyVb(json: JSONObject) {
    }

    override fun onNetworkDelay(json: JSONObject) {
        if (floatBallPopup?.isShow == true) {
            // Runs only while the menu is showing. delayTime is halved before display, so 80
            // becomes 40.
            floatBallPopup?.updateNetworkInfo(json.optLong("delayTime") / 2)
        }
    }

    override fun onOtherException(json: JSONObject) {
        LogUtils.i(TAG, "onOtherException: $json")
        when (json.optInt("code")) {
            // 8195 means the game exited. The countdown starts when the popup builds its content.
            // cancelTv restarts the game and okTv takes it offline.
            8195 -> {
                popup?.dismiss()
                popup = CommonCenterPopup(
                    this@GameActivity,
                    "温馨提示",
                    "检测到您的游戏已退出",
                    "我要继续玩",
                    "立即下机",
                    customizeContent = { onExitContinueClick(it) }
                ) { onExitOfflineClick(it) }
                (popup as CommonCenterPopup).showPopup()
            }

            8215 -> {
                // 8215 asks for game-over details. Only status 0 or 10 goes to the provider's
                // onError before closing; a missing info or any other status shows the error
                // popup.
                GameManager.getInstance().queryGameOverInfo(object : Callback<GameOverInfo> {
                    override fun onFailure(msg: String?, code: Int) {
                        showErrorPopup()
                    }

                    override fun onSuccess(info: GameOverInfo?) {
                        LogUtils.i(
                            TAG,
                            "queryGameOverInfo: ${info?.serial}," + "${info?.status}," + "${info?.offlineMsg}," + "${info?.offlineCode}"
                        )
                        // Reads as info == null || (status != 0 && status != 10), since && binds
                        // tighter.
                        if (info == null || info.status != 0 && info.status != 10) {
                            showErrorPopup()
                            return
                        }
                        GameManager.getInstance().getGameViewProvider()
                            ?.onError(info.offlineMsg, info.offlineCode ?: 0, GsonUtils.toJson(info))
                        finish()
                    }
                })
            }

            // 8209 and 8210 close the activity with no popup.
            8209, 8210 -> {
                finish()
            }

            else -> {
                showErrorPopup()
            }
        }
    }

    /**
     * Also used by the error popup's cancelTv. Hides the ball, shows loading and restarts the tick
     * from 0 with no pending steps.
     */
    override fun onReconnectGameStart(json: JSONObject) {
        LogUtils.i(TAG, "onReconnectGameStart: $json")
        setFloatBallVisible(false)
        binding?.loadingContainer?.visibility = View.VISIBLE
        progressSteps = null
        progress = 0
        maxProgress = 0
        handler.sendEmptyMessage(MSG_PROGRESS_TICK)
    }

    /**
     * Unlike reconnect, the counter is not reset; after showGame it is already 0.
     */
    override fun onRestartGameStart(json: JSONObject) {
        LogUtils.i(TAG, "onRestartGameStart: $json")
        binding?.loadingContainer?.visibility = View.VISIBLE
        handler.sendEmptyMessage(MSG_PROGRESS_TICK)
    }

    override fun onRtcStatsReport(json: JsonObject) {
        // The global config decides on each report whether the stats view is visible; the ball
        // refreshes every time.
        if (SlySdk.getGlobalGameConfig()?.showNetworkStatus == true) {
            binding?.videoInfoView?.visibility = View.VISIBLE
            binding?.videoInfoView?.updateNetworkStats(json)
        } else {
            binding?.videoInfoView?.visibility = View.GONE
        }
        floatBall?.refresh()
    }

    override fun onShowHideFloatBall(isShow: Boolean) {
        LogUtils.i(TAG, "onShowHideFloatBall: $isShow")
        setFloatBallVisible(isShow)
    }

    fun setFloatBallVisible(visible: Boolean) {
        if (visible) {
            floatBall?.show()
        } else {
            floatBall?.hide()
        }
    }

    override fun onStartUpSuccess(json: JSONObject) {
        LogUtils.i(TAG, "onStartUpSuccess: $json")
        // Only a successful confirmation steps to 20000 and so shows the game. Failure removes the
        // tick and leaves the loading view in place.
        GameManager.getInstance().confirmStartGame(object : Callback<Any> {
            override fun onFailure(msg: String?, code: Int) {
                LogUtils.i(TAG, "confirmStartGame -> onFailure: $msg, $code")
                handler.removeMessages(MSG_PROGRESS_TICK)
            }

            override fun onSuccess(result: Any?) {
                LogUtils.i(TAG, "confirmStartGame -> onSuccess: $result")
                startProgressSteps(100 * 200)
            }
        })
    }

    override fun onSuccess(json: JSONObject) {
        LogUtils.i(TAG, "onSuccess: $json")
        when (json.optInt("code")) {
            // 8212 only toasts the message.
            8212 -> {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show()
            }

            8213 -> {
                setFloatBallVisible(false)
                // If progress is already past 6000, no steps run and only the tick advances the
                // bar; it is started below only if neither chain is pending, since a step chain
                // hands over to the tick when it ends.
                startProgressSteps(6000)
                binding?.loadingContainer?.visibility = View.VISIBLE
                if (!handler.hasMessages(MSG_PROGRESS_STEP) && !handler.hasMessages(MSG_PROGRESS_TICK)) {
                    handler.sendEmptyMessage(MSG_PROGRESS_TICK)
                }
            }
        }
    }

    /**
     * Called with no message when game info reports hook off; a non-null message is also toasted.
     */
    fun stopHook(msg: String? = null) {
        handler.removeMessages(MSG_HOOK_TICK)
        hookTimer?.dismiss()
        hookTimer = null
        if (msg != null) {
            ToastHelper.showToast(msg)
        }
    }

    override fun onWebrtcConnected(json: JSONObject) {
        LogUtils.i(TAG, "onWebrtcConnected: $json")
        // Bridges the 4000–6000 band where the tick adds nothing; after the steps the tick resumes
        // from 6000. Quality falls back to 1 without a global config.
        startProgressSteps(6000)
        GameManager.getInstance().applyQuality(SlySdk.getGlobalGameConfig()?.quality ?: 1)
    }

    /**
     * Refreshes game info on every open. The popup is built once, with whatever info is cached,
     * which may be null until onGameInfoResponse fills it.
     */
    fun initFloatBallPopup() {
        requestGameInfo()
        if (floatBallPopup == null) {
            floatBallPopup = FloatBallPopup(this, { type, hookTimeMin, _, canHookTimeMin ->
                onHookListener(type, hookTimeMin, canHookTimeMin)
            }) { onFloatBallMenuClick(it) }
            floatBallPopup?.gameDuration = gameInfo
        }
        floatBallPopup?.showPopup()
    }

    private fun onHookListener(type: Int, hookTimeMin: Int, canHookTimeMin: Int) {
        LogUtils.i(TAG, "onHookListener type=$type, hookTimeMin=$hookTimeMin, canHookTimeMin=$canHookTimeMin")
        // Starting hook mode needs at least 30 minutes of hook time; with less, a purchase page is
        // offered instead.
        if (type == 0 && canHookTimeMin < 30) {
            CommonCenterPopup(
                this@GameActivity,
                "温馨提示",
                "挂机需消耗付费时长，您的可挂机时长余额不足",
                "取消",
                "获取时长"
            ) {
                if (it?.id == R.id.okTv) {
                    WebViewActivity.start(
                        this@GameActivity,
                        ApiRequests.buildWebUrl("/pay/card?type=yoodo") + "&hide=card"
                    )
                }
            }.showPopup()
        } else {
            // type 1 is the end-hook branch; any other type starts hook mode.
            CommonCenterPopup(
                this@GameActivity,
                if (type == 1) "结束挂机模式" else "开启挂机模式",
                "已挂机",
                "取消",
                if (type == 1) "结束挂机" else "开启挂机",
                customizeContent = { view ->
                    if (type == 1) {
                        SpanUtils.with(view).append("已挂机").append(AppHelper.formatDurationCn(hookTimeMin))
                            .setForegroundColor(Color.parseColor("#F56F28")).appendLine()
                            .append("结束挂机后将恢复正常计费模式").create()
                    } else {
                        // Example: hookTimeMin 120 shows the time 7,200,000 ms from now.
                        SpanUtils.with(view).appendLine("即将开始挂机，预计于")
                            .append(TimeUtils.millis2String(System.currentTimeMillis() + hookTimeMin * 60000))
                            .setForegroundColor(Color.parseColor("#F56F28"))
                            .append("结束挂机状态").create()
                    }
                }
            ) {
                if (it?.id == R.id.okTv) {
                    if (type == 1) {
                        // The stop request gets 300 as its code; start requests use
                        // REQUEST_HOOK_PAY.
                        ApiRequests.requestStopHook(this@GameActivity, 300)
                    } else {
                        ApiRequests.requestStartHook(this@GameActivity, hookTimeMin, REQUEST_HOOK_PAY)
                    }
                }
            }.showPopup()
        }
    }

    /**
     * Passed as customizeContent, so the 30 s countdown starts when the exit popup builds its
     * content view.
     */
    private fun onExitContinueClick(v: TextView) {
        val cd = ExceptionCountdown(this@GameActivity, v)
        cd.start()
    }

    /**
     * On okTv, ToastCallback closes the activity on success and only toasts on failure.
     */
    private fun onExitOfflineClick(v: View?) {
        when (v?.id) {
            R.id.cancelTv -> {
                binding?.cloudGameView?.restartGame()
            }

            R.id.okTv -> {
                GameManager.getInstance().offlineGame(ToastCallback(this@GameActivity), GameManager.GameOverModel.EXCEPTION)
            }
        }
    }

    /**
     * Passed as customizeContent; it starts the 120 s standby countdown on the popup's content
     * view.
     */
    private fun onStandbyContinueClick(v: TextView) {
        val cd = StandbyCountdown(this, v)
        cd.start()
    }

    private fun onStandbyConfirmClick(v: View?) {
        // Only okTv resumes the game.
        if (v?.id == R.id.okTv) {
            binding?.cloudGameView?.continueGame()
        }
    }

    private fun onFloatBallMenuClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.network_status_switch -> {
                // The switch's selected state sets the stats view's visibility.
                binding?.videoInfoView?.visibility = if (v.isSelected) View.VISIBLE else View.GONE
            }

            R.id.pl_quality_01, R.id.pl_quality_02, R.id.pl_quality_03, R.id.pl_quality_04 -> {
                // start(300) is matched by end(300) in FloatBallCallback. Quality falls back to 1
                // if the popup gives none.
                start(300)
                GameManager.getInstance().switchQuality(
                    floatBallPopup?.qualityForView(v) ?: 1,
                    FloatBallCallback(this@GameActivity, v)
                )
            }

            R.id.user_center_tv -> {
                WebViewActivity.start(this@GameActivity, ApiRequests.buildWebUrl("/user"))
            }

            R.id.help_center_tv -> {
                WebViewActivity.start(this@GameActivity, ApiRequests.buildWebUrl("/helpCenter"))
            }

            R.id.back_home_tv -> {
                showReturnHomeDialog()
            }

            R.id.recharge_qsb_img -> {
                WebViewActivity.start(this@GameActivity, ApiRequests.buildPageUrl("/pay/card?type=yoodo"))
            }

            R.id.recharge_qsb_hook -> {
                WebViewActivity.start(
                    this@GameActivity,
                    ApiRequests.buildWebUrl("/pay/card?type=yoodo") + "&hide=card"
                )
            }
        }
    }

    /**
     * Stops both progress chains and replaces any popup. The message depends on whether loading is
     * still visible, separating a failed start from a lost connection. Code 8194 also clears the
     * session and blanks the cancel text.
     */
    fun showErrorPopup(errorCode: Int = 0) {
        LogUtils.i(TAG, "otherErrorPopup: $errorCode")
        if (errorCode == 8194) {
            GameManager.getInstance().clearSession()
        }
        popup?.dismiss()
        handler.removeMessages(MSG_PROGRESS_TICK)
        handler.removeMessages(MSG_PROGRESS_STEP)
        popup = CommonCenterPopup(
            this@GameActivity,
            "温馨提示",
            if (binding?.loadingContainer?.visibility == View.VISIBLE) "游戏启动失败，请稍后重试或提交反馈" else "网络连接异常，请稍后重试或提交反馈",
            if (errorCode == 8194) "" else "重试",
            "立即退出"
        ) { onErrorPopupClick(it) }
        (popup as CommonCenterPopup).showPopup()
    }

    private fun onGuideConfirm() {
        floatBall?.onGuideFinished()
    }

    /**
     * Code 200 marks refreshes; showGame passes 199.
     */
    private fun requestGameInfo(requestCode: Int = 200) {
        ApiRequests.requestGameInfo(this, requestCode)
    }

    fun refreshGameInfo() {
        requestGameInfo()
    }

    /**
     * Caches the info for the menu and toasts free time only for the 199 response with type 1. It
     * then starts, refreshes or stops the hook timer, and drops the countdown once durationMin
     * exceeds 10.
     */
    fun onGameInfoResponse(response: ResponseItem<JsonObject>, requestId: Int) {
        gameInfo = response.data
        floatBallPopup?.gameDuration = gameInfo
        floatBallPopup?.updateHookState()
        if (requestId == REQUEST_GAME_INFO) {
            val type = response.data?.get("type")?.asInt
            if (type == 1) {
                ToastHelper.showFreeDurationToast(resources.getString(R.string.free_game_toast_msg))
            }
        }
        if (gameInfo?.get("hook")?.asInt == 1) {
            // Clears the pending minute tick before rescheduling, so repeated responses keep one
            // chain. A missing onHookDuration counts as 0.
            handler.removeMessages(MSG_HOOK_TICK)
            val timer = hookTimer
            if (timer == null) {
                hookTimer = TopDurationRemindView(this, gameInfo?.get("onHookDuration")?.asInt ?: 0)
            } else {
                timer.updateDuration(gameInfo?.get("onHookDuration")?.asInt ?: 0)
            }
            handler.sendEmptyMessageDelayed(MSG_HOOK_TICK, 60 * 1000)
        } else {
            stopHook()
        }
        if (countdown != null) {
            val durationMin = gameInfo?.get("durationMin")
            // durationMin 11 removes the countdown; 10 or a missing value keeps it.
            if (durationMin != null && durationMin.asInt > 10) {
                stopCountdown()
            }
        }
    }

    /**
     * With hook on, offers to keep the session alive in the background; otherwise asks to confirm
     * ending the game.
     */
    fun showReturnHomeDialog() {
        val gameInfo = this@GameActivity.gameInfo
        if (gameInfo != null) {
            val hook = gameInfo.get("hook")?.asInt
            if (hook == 1) {
                CommonCenterPopup(
                    this@GameActivity,
                    "返回主页",
                    "当前已开启挂机模式，返回主页后可在后台为你保留游戏进程",
                    "结束游戏",
                    "挂起游戏",
                    isHightlight = true
                ) { onReturnHomeClick(it) }.showPopup()
                return
            }
        }
        CommonCenterPopup(
            this@GameActivity,
            "返回主页",
            "确认要结束游戏，返回${connectDetail?.connectInfo?.gameName}主页吗？",
            "取消",
            "确定"
        ) {
            if (it?.id == R.id.okTv) {
                start(300)
                GameManager.getInstance().stopGame(QuitCallback(this@GameActivity))
            }
        }.showPopup()
    }

    /**
     * cancelTv stops the game through HookReturnCallback. okTv only posts a hook refresh and
     * closes without stopping, so the session stays up.
     */
    private fun onReturnHomeClick(v: View?) {
        when (v?.id) {
            R.id.cancelTv -> {
                start(300)
                GameManager.getInstance().stopGame(HookReturnCallback(this@GameActivity))
            }

            R.id.okTv -> {
                EventBus.getDefault().post(RefreshHookStatusEvent())
                finish()
            }
        }
    }

    /**
     * cancelTv resets the loading state and reconnects. okTv stops the game, and
     * ReconnectExitCallback closes the activity on either outcome.
     */
    private fun onErrorPopupClick(v: View?) {
        if (v?.id == R.id.cancelTv) {
            onReconnectGameStart(JSONObject())
            binding?.cloudGameView?.reconnectGame()
        } else if (v?.id == R.id.okTv) {
            start(300)
            GameManager.getInstance().stopGame(ReconnectExitCallback(this@GameActivity))
        }
    }
}
