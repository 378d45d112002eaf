/*
 * Runs one cloud-game session for the host UI through the Callback given to applyGame. The apply
 * flow asks for nodes, then updateNodes stores their delays and checks through GameStatusCallback
 * whether a game is already online. updateGame then reacts to each status: it reports a conflict,
 * polls the queue every three seconds, asks the user to confirm entry, or hands over a
 * ConnectDetail once launchGame has confirmed. The singleton shares the current game, the applying
 * and launching flags and the pending queue poll across all calls. stopGame, cancelEnter,
 * clearSession and failed apply requests (through error) end the flow.
 */
package com.valnoria.gransaga.sttx.cloud.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.callback.Callback
import app.net.ApiRequests
import app.support.AppHelper
import app.support.AppPreferences
import callback.BaseView
import callback.ResultCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valnoria.gransaga.sttx.activity.MainActivity
import com.valnoria.gransaga.sttx.cloud.activity.GameActivity
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.bean.GameLoadConfig
import com.valnoria.gransaga.sttx.cloud.bean.GameOverInfo
import com.valnoria.gransaga.sttx.cloud.bean.GameStatusBean
import com.valnoria.gransaga.sttx.cloud.bean.NodeBean
import com.valnoria.gransaga.sttx.cloud.bean.NodePingResult
import com.valnoria.gransaga.sttx.http.ApiException
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import game.api.GameApi
import socketclient.SocketClient
import socketclient.SocketListener
import socketoptions.SocketOptions

/**
 * 云游戏会话状态机：申请（节点 -> 在线状态 -> 启动）、排队（轮询排队位置）、待进入（确认后连接）、
 * 进入游戏（ConnectDetail -> GameActivity）、结束/下机、画质、结算信息；宿主回调见 app.callback.Callback。
 * 服务端状态：1 排队中，2 待进入，5 运行中。
 */
class GameManager private constructor() : BaseView {

    /**
     * stopGame sends 0 to the over request for DEFAULT and 1 for EXCEPTION or STANDBY_TIMEOUT.
     */
    enum class GameOverModel { DEFAULT, EXCEPTION, STANDBY_TIMEOUT }

    companion object {
        const val TAG = "GameManager"
        const val STATUS_QUEUED = 1
        const val STATUS_READY = 2
        const val STATUS_RUNNING = 5
        /**
         * These are the request ids passed to GameApi. error() resets the flow only for
         * REQUEST_APPLY, so a failed status sync leaves a running apply or queue alone.
         */
        const val REQUEST_SYNC = 0
        const val REQUEST_APPLY = 1
        private const val QUEUE_POLL_MS = 3000L

        private val manager by lazy { GameManager() }

        @JvmStatic
        fun getInstance(): GameManager = manager
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The poll uses REQUEST_APPLY so that a failed poll ends the apply flow in error().
     */
    private val queuePoll = Runnable { GameApi.floatBall(this, REQUEST_APPLY) }
    private var provider: Callback? = null
    private var gameId = 0L
    private var game: GameStatusBean? = null
    private var lastSerial: String? = null
    /**
     * applying is true from applyGame or loadGame until a conflict, a ConnectDetail, a failed
     * start, cancelEnter, an apply error or clearSession. While it is false, updateGame only
     * reports the status.
     */
    private var applying = false
    /**
     * launchGame sets launching so that a running status then means the confirmed connection and
     * not a session to re-enter.
     */
    private var launching = false
    private var socket: SocketClient? = null
    val nodeDelays = mutableListOf<NodePingResult>()

    fun getGameViewProvider(): Callback? = provider

    fun applyGame(gameId: Long, callback: Callback) {
        provider = callback
        this.gameId = gameId
        applying = true
        launching = false
        GameApi.nodes(this, REQUEST_APPLY)
    }

    /** Keeps the delay of every working node (sent with the start), then checks for a game already online. */
    fun updateNodes(response: ResponseItem<List<NodeBean>>?) {
        // The list is cleared first so nodes from an earlier reply never linger. A null response
        // leaves it empty, and the status check still runs.
        nodeDelays.clear()
        // Only status-0 nodes are kept. For example, nodes {id 1, status 0, pingDelay 40} and {id
        // 2, status 1} give one entry with id 1 and ping 40.
        response?.data?.filter { it.status == 0 }?.forEach { node ->
            nodeDelays += NodePingResult().apply { id = node.id; ping = node.pingDelay.toLong() }
        }
        GameApi.floatBallStatus(GameStatusCallback(gameId, this))
    }

    fun clearNodes() {
        nodeDelays.clear()
    }

    fun onStartResult(game: GameStatusBean?, gameId: Long, type: Int, code: Int?, message: String?) {
        // Codes 0 and 200 both count as success. Any other code ends the apply and is reported
        // with the game as JSON; a null code is reported as -1.
        if (code == 0 || code == 200) {
            updateGame(game, gameId, type)
        } else {
            applying = false
            provider?.onError(message, code ?: -1, GsonUtils.toJson(game))
        }
    }

    /** A game already running for this user is entered again. */
    fun loadGame(game: GameStatusBean, gameId: Long, type: Int) {
        applying = true
        updateGame(game, gameId, type)
    }

    fun updateGame(game: GameStatusBean?, gameId: Long, type: Int) {
        // Every new status cancels the pending poll, so at most one poll is scheduled and any
        // status other than queued stops polling.
        handler.removeCallbacks(queuePoll)
        this.game = game
        // A null serial keeps the previous value. clearSession does not reset lastSerial, so
        // queryGameOverInfo can still ask about a finished session.
        game?.serial?.let { lastSerial = it }
        provider?.onGameStatus(game)
        if (!applying || game == null) return
        when {
            game.hasGameOnline == true && game.gameId != this.gameId -> {
                applying = false
                provider?.onGameConflict(this.gameId, game.gameId, game.gameName)
            }
            game.status == STATUS_QUEUED -> {
                provider?.onLineUp(game.gameId, game.isFast, game.sort, game.expectWaitDuration, game.fastPreSort)
                handler.postDelayed(queuePoll, QUEUE_POLL_MS)
            }
            // This branch must stay before the next one, which also matches RUNNING. Otherwise a
            // confirmed launch would show the wait prompt again.
            game.status == STATUS_RUNNING && launching -> {
                applying = false
                launching = false
                provider?.onConnectDetail(buildConnectDetail(game))
            }
            // A ready game, or a running game while not launching (a re-entered game), asks the
            // user to confirm, and applying stays true. Any other status value does nothing beyond
            // the status report.
            game.status == STATUS_READY || game.status == STATUS_RUNNING -> {
                provider?.onWaitConnect(game.gameId, game.connectCountdown, game.gameName)
            }
        }
    }

    /** After the game login: connect to the ready session; onConnectDetail follows. */
    fun launchGame() {
        val id = game?.id ?: return
        launching = true
        GameApi.confirmConnect(this, id, REQUEST_APPLY)
    }

    fun enterGame(activity: Activity, connectDetail: ConnectDetail?) {
        GameActivity.start(activity, connectDetail)
    }

    fun cancelEnter() {
        applying = false
        val id = game?.id ?: return
        GameApi.cancelConfirm(this, id, REQUEST_SYNC)
    }

    fun syncGameStatus() {
        GameApi.floatBall(this, REQUEST_SYNC)
    }

    fun refresh() {
        syncGameStatus()
    }

    fun clearSession() {
        handler.removeCallbacks(queuePoll)
        game = null
        applying = false
        launching = false
    }

    fun stopGame(callback: cloudgame.Callback<Any>? = null, model: GameOverModel = GameOverModel.DEFAULT) {
        val id = game?.id
        // With no game known, the callback gets a null success and no request is sent.
        if (id == null) {
            callback?.onSuccess(null)
            return
        }
        // Local state is cleared before the request goes out, so it is gone even if ending the
        // game fails.
        clearSession()
        GameApi.over(id, if (model == GameOverModel.DEFAULT) 0 else 1, adapt(callback))
    }

    fun offlineGame(callback: cloudgame.Callback<Any>, model: GameOverModel) {
        stopGame(callback, model)
    }

    fun queryGameOverInfo(callback: cloudgame.Callback<GameOverInfo>) {
        // This uses the last serial seen, which is null if no status ever carried one.
        GameApi.overInfo(lastSerial, adapt(callback))
    }

    fun confirmStartGame(callback: cloudgame.Callback<Any>) {
        val id = game?.id ?: return callback.onFailure("no game", -1)
        GameApi.confirmStart(id, adapt(callback))
    }

    fun applyQuality(quality: Int) {
        game?.id?.let { GameApi.gameQuality(it, quality, null) }
    }

    fun switchQuality(quality: Int, callback: cloudgame.Callback<String>) {
        val id = game?.id ?: return callback.onFailure("no game", -1)
        GameApi.gameQuality(id, quality, adapt(callback))
    }

    /** Server pushes (Message as JSON text) over the echo socket go to the home screen. */
    fun connectSocket() {
        val token = AppPreferences.accessToken
        if (token.isEmpty() || socket?.isConnected == true) return
        // Replacing the first "http" turns an https base into wss and an http base into ws. The
        // token is added as a query parameter.
        val url = ApiRequests.buildApiUrl("/echo").replaceFirst("http", "ws") + "?access_token=" + token
        socket = SocketClient().apply {
            connect(url, object : SocketListener() {
                override fun onMessage(text: String) {
                    // Text that does not parse to a Message is dropped. So is a message that
                    // arrives while no MainActivity is in the activity list; otherwise the first
                    // MainActivity found receives it.
                    val message = AppHelper.jsonToMessage(text) as? MessageOuterClass.Message ?: return
                    (ActivityUtils.getActivityList().firstOrNull { it is MainActivity } as MainActivity?)?.onWebSocketMessage(message)
                }

                override fun onClose(code: Int, reason: String?) {
                    LogUtils.dTag(TAG, "echo socket closed", code, reason)
                }
            }, SocketOptions().apply { retryCount = 3 })
        }
    }

    private fun buildConnectDetail(game: GameStatusBean): ConnectDetail {
        val info = ConnectInfo()
        info.token = game.token
        // acid arrives as text, so a null or non-numeric value gives a null acid.
        info.acid = game.acid?.toLongOrNull()
        info.serial = game.serial
        info.gameName = game.gameName
        info.userId = AppHelper.getUser()?.uid
        return ConnectDetail().apply {
            connectInfo = info
            gameType = game.gameType ?: 0
            archiveType = game.archiveType ?: 0
            gameLoadConfig = GameLoadConfig(game.gameLogo, game.gameName)
        }
    }

    private fun <T> adapt(callback: cloudgame.Callback<T>?) = object : ResultCallback<T> {
        override fun onSuccess(data: T?) {
            callback?.onSuccess(data)
        }

        override fun onError(message: String?, code: Int) {
            callback?.onFailure(message, code)
        }
    }

    override fun isLoadingEnable(requestId: Int) = false

    override fun start(requestId: Int) {}

    override fun end(requestId: Int) {}

    override fun error(error: Throwable?, requestId: Int) {
        // Only apply requests (nodes, the queue poll and confirmConnect) reset the flow. Every
        // error still reaches the host, with the ApiException code or -1 and no game JSON.
        if (requestId == REQUEST_APPLY) {
            handler.removeCallbacks(queuePoll)
            applying = false
            launching = false
        }
        provider?.onError(error?.message, (error as? ApiException)?.errorCode ?: -1, null)
    }
}
