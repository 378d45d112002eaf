/*
 * Wraps the game-session HTTP endpoints behind one stateless object. Each public method fills a
 * string map, builds the URL with ApiRequests.buildApiUrl, encodes the map with
 * ParamEncoder.encode(p, true) and hands it to HttpClient.request with a nested callback.
 * View-bound callbacks cast their BaseView to GameManager and push the parsed result into it.
 * Simple callbacks pass the response data, or an error message and code, to a ResultCallback, and
 * some refresh the GameManager singleton first. The only shared state touched is that GameManager
 * singleton, read in start and in the callbacks.
 */
package game.api

import app.net.ApiRequests
import com.blankj.utilcode.util.GsonUtils
import com.valnoria.gransaga.sttx.cloud.bean.GameFloatBean
import com.valnoria.gransaga.sttx.cloud.bean.GameOverInfo
import com.valnoria.gransaga.sttx.cloud.bean.GameStatusBean
import com.valnoria.gransaga.sttx.cloud.bean.NodeBean
import com.valnoria.gransaga.sttx.cloud.common.GameManager
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valvavia.sly.android.sdk.http.ApiException
import com.valvavia.sly.android.sdk.http.MyGsonCallback
import com.valvavia.sly.android.sdk.http.MySimpleGsonCallback
import app.support.AppHelper
import app.support.ParamEncoder
import callback.BaseView
import callback.BaseViewGsonCallback
import http.HttpClient
import callback.ResultCallback as Callback

object GameApi {
    /**
     * The result goes into GameManager.updateGame, not back to the caller, so baseView must be a
     * GameManager or the cast in the callback fails; type is passed to both the callback base and
     * updateGame.
     */
    fun cancelConfirm(baseView: BaseView, gameId: Long, type: Int = 0) {
        val p = HashMap<String, String>()
        p["id"] = gameId.toString()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/cancelConfirm")
        val cb = CancelConfirmCallback(baseView, type)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb)
    }

    fun confirmConnect(baseView: BaseView, gameId: Long, type: Int = 0) {
        val p = HashMap<String, String>()
        p["id"] = gameId.toString()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/confirmConnect")
        val cb = ConfirmConnectCallback(baseView, type)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb)
    }

    /**
     * When the call succeeds, GameManager.refresh runs before callback.onSuccess gets the response
     * data.
     */
    fun confirmStart(gameId: Long, callback: Callback<Any>) {
        val p = HashMap<String, String>()
        p["id"] = gameId.toString()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/confirmStart")
        val cb2 = ConfirmStartCallback(callback)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb2)
    }

    /**
     * force is sent as its decimal string, for example "0" by default; as with confirmStart,
     * GameManager is refreshed before the caller is notified.
     */
    fun over(gameId: Long, force: Int = 0, callback: Callback<Any>) {
        val p = HashMap<String, String>()
        p["id"] = gameId.toString()
        p["force"] = force.toString()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/over")
        val cb2 = OverCallback(callback)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb2)
    }

    /**
     * serial may be null and is put into the map as null; how the encoder treats it is up to
     * ParamEncoder.
     */
    fun overInfo(serial: String?, cb: Callback<GameOverInfo>?) {
        val p = HashMap<String, String?>()
        p["serial"] = serial
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/overInfo")
        val cb2 = OverInfoCallback(cb)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb2)
    }

    /**
     * Posts an empty parameter map; only the onlineGame part of the response is applied to
     * GameManager.
     */
    fun floatBall(baseView: BaseView, type: Int = 0) {
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/floatBall")
        val cb = FloatBallCallback(baseView, type)
        HttpClient.request(url, ParamEncoder.encode(HashMap(), true), cb)
    }

    /**
     * Calls the same endpoint as floatBall, but returns onlineGame to the caller instead of
     * updating GameManager.
     */
    fun floatBallStatus(callback: Callback<GameStatusBean>) {
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/floatBall")
        val cb2 = FloatStatusCallback(callback)
        HttpClient.request(url, ParamEncoder.encode(HashMap(), true), cb2)
    }

    fun gameQuality(gameId: Long, quality: Int, cb: Callback<String>?) {
        val p = HashMap<String, String>()
        p["id"] = gameId.toString()
        // The server value is one lower than the caller's, for example quality 3 is sent as "2".
        p["quality"] = (quality - 1).toString()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/gameQuality")
        val cb2 = GameQualityCallback(cb)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb2)
    }

    /**
     * The parsed node list response is passed whole to GameManager.updateNodes.
     */
    fun nodes(baseView: BaseView, type: Int = 0) {
        val p = HashMap<String, String>()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/node")
        val cb = NodesCallback(baseView, type)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb)
    }

    fun setOpTime(gameId: Long, interval: Int, cb: Callback<String>?) {
        val p = HashMap<String, String>()
        p["id"] = gameId.toString()
        // The caller's interval type is turned into the sent value by AppHelper.getIntervalByType
        // and then stringified.
        p["opTime"] = AppHelper.getIntervalByType(interval).toString()
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/setOpTime")
        val cb2 = SetOpTimeCallback(cb)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb2)
    }

    /**
     * Reads GameManager's measured node delays to decide whether to attach them. The outcome goes
     * to GameManager.onStartResult together with the gameId captured here.
     */
    fun start(baseView: BaseView, gameId: Long, type: Int = 0) {
        val p = HashMap<String, String>()
        p["gameId"] = gameId.toString()
        // Always sent as "1".
        p["afterAuthCheck"] = "1"
        val gm = GameManager.getInstance()
        // With at least one delay, the whole nodeDelays collection is sent as JSON under
        // nodeDelay. With none, the key is left out and the manager's nodes are cleared instead.
        if (gm.nodeDelays.size > 0) {
            p["nodeDelay"] = GsonUtils.toJson(gm.nodeDelays)
        } else {
            gm.clearNodes()
        }
        val url = ApiRequests.buildApiUrl("/japi/yoo/game/start")
        val cb = StartCallback(baseView, type, gameId)
        HttpClient.request(url, ParamEncoder.encode(p, true), cb)
    }


    /**
     * If the response has no data, updateGame gets null and gameId 0.
     */
    class CancelConfirmCallback(bv: BaseView, private val type: Int) : MyGsonCallback<ResponseItem<GameStatusBean>>(bv, type) {
        override fun onSuccess(t: ResponseItem<GameStatusBean>?, bv: BaseView?) {
            // The cast assumes the view handed to the constructor was a GameManager.
            val gm = bv as GameManager
            val newG = t?.data
            // Falls back to 0L when the response or its data is null.
            val gameId = t?.data?.gameId ?: 0L
            gm.updateGame( newG, gameId, type)
        }
    }

    class ConfirmConnectCallback(bv: BaseView, private val type: Int) : MyGsonCallback<ResponseItem<GameStatusBean>>(bv, type) {
        override fun onSuccess(t: ResponseItem<GameStatusBean>?, bv: BaseView?) {
            val gm = bv as GameManager
            val newG = t?.data
            val gameId = t?.data?.gameId ?: 0L
            gm.updateGame(newG, gameId, type)
        }
    }

    /**
     * Like OverCallback, it refreshes GameManager before forwarding data, so listeners see the
     * refreshed state by the time the caller's onSuccess runs.
     */
    private class ConfirmStartCallback(private val cb: Callback<Any>) : MySimpleGsonCallback<ResponseItem<Any>>() {
        override fun onSuccess(t: ResponseItem<Any>?) {
            val gm = GameManager.getInstance()
            gm.refresh()
            cb.onSuccess(t?.data)
        }

        /**
         * An ApiException carries the server error code and is forwarded with it. Other throwables
         * give only their message, which is null when e is null.
         */
        override fun onFailure(e: Throwable?) {
            if (e is ApiException) {
                cb.onError(e.message, e.errorCode)
            } else {
                cb.onError(e?.message)
            }
        }
    }


    /**
     * Unwraps the nested onlineGame, so a response without one leads to updateGame(null, 0, type).
     */
    private class FloatBallCallback(bv: BaseView, private val type: Int) : MyGsonCallback<ResponseItem<GameFloatBean>>(bv, type) {
        override fun onSuccess(t: ResponseItem<GameFloatBean>?, bv: BaseView?) {
            val gm = bv as GameManager
            // Only onlineGame is used; any other fields of GameFloatBean are ignored here.
            val newG = t?.data?.onlineGame
            val gameId = t?.data?.onlineGame?.gameId ?: 0L
            gm.updateGame(newG, gameId, type)
        }
    }

    /**
     * Forwards onlineGame, possibly null, without touching GameManager.
     */
    private class FloatStatusCallback(private val cb: Callback<GameStatusBean>) : MySimpleGsonCallback<ResponseItem<GameFloatBean>>() {
        override fun onSuccess(t: ResponseItem<GameFloatBean>?) {
            val newG = t?.data?.onlineGame
            cb.onSuccess(newG)
        }

        override fun onFailure(e: Throwable?) {
            if (e is ApiException) {
                cb.onError(e.message, e.errorCode)
            } else {
                cb.onError(e?.message)
            }
        }
    }

    /**
     * cb is nullable, so with no caller callback both the result and any failure are dropped.
     */
    private class GameQualityCallback(private val cb: Callback<String>?) : MySimpleGsonCallback<ResponseItem<String>>() {
        override fun onSuccess(t: ResponseItem<String>?) {
            cb?.onSuccess(t?.data)
        }

        override fun onFailure(e: Throwable?) {
            if (e is ApiException) {
                cb?.onError(e.message, e.errorCode)
            } else {
                cb?.onError(e?.message)
            }
        }
    }

    /**
     * The full ResponseItem, not just its list, goes to updateNodes, so a null response is passed
     * on as null.
     */
    private class NodesCallback(bv: BaseView, private val type: Int) : MyGsonCallback<ResponseItem<List<NodeBean>>>(bv, type) {
        override fun onSuccess(t: ResponseItem<List<NodeBean>>?, bv: BaseView?) {
            val gm = bv as GameManager
            gm.updateNodes( t)
        }
    }

    /**
     * GameManager.refresh runs before the caller's onSuccess, as in ConfirmStartCallback.
     */
    private class OverCallback(private val cb: Callback<Any>) : MySimpleGsonCallback<ResponseItem<Any>>() {
        override fun onSuccess(t: ResponseItem<Any>?) {
            val gm = GameManager.getInstance()
            gm.refresh()
            cb.onSuccess(t?.data)
        }

        override fun onFailure(e: Throwable?) {
            if (e is ApiException) {
                cb.onError(e.message, e.errorCode)
            } else {
                cb.onError(e?.message)
            }
        }
    }

    /**
     * Passes the GameOverInfo payload, which may be null, to an optional callback.
     */
    private class OverInfoCallback(private val cb: Callback<GameOverInfo>?) : MySimpleGsonCallback<ResponseItem<GameOverInfo>>() {
        override fun onSuccess(t: ResponseItem<GameOverInfo>?) {
            cb?.onSuccess(t?.data)
        }

        override fun onFailure(e: Throwable?) {
            if (e is ApiException) {
                cb?.onError(e.message, e.errorCode)
            } else {
                cb?.onError(e?.message)
            }
        }
    }

    /**
     * Forwards the string payload of setOpTime to an optional caller callback.
     */
    private class SetOpTimeCallback(private val cb: Callback<String>?) : MySimpleGsonCallback<ResponseItem<String>>() {
        override fun onSuccess(t: ResponseItem<String>?) {
            cb?.onSuccess(t?.data)
        }

        override fun onFailure(e: Throwable?) {
            if (e is ApiException) {
                cb?.onError(e.message, e.errorCode)
            } else {
                cb?.onError(e?.message)
            }
        }
    }

    /**
     * Unlike the other view-bound callbacks, this one uses BaseViewGsonCallback and keeps the
     * requested gameId, so the result can be matched even when the response has no data.
     */
    private class StartCallback(bv: BaseView, private val type: Int, private val gameId: Long) : BaseViewGsonCallback<ResponseItem<GameStatusBean>>(bv, type) {
        override fun onSuccess(t: ResponseItem<GameStatusBean>?, bv: BaseView?) {
            val gm = bv as GameManager
            // The response code and message are passed along with the data, so GameManager can
            // handle non-data outcomes of a start request.
            gm.onStartResult(t?.data, gameId, type, t?.code, t?.message)
        }

    }
}
