/*
 * Declares what the host of a cloud-game session must handle: creating the loading view, queue
 * position, the wait-to-enter countdown, connection detail, status, a clash between a new and a
 * running game, errors, raw in-game events with their view, and creation of the game screen. Most
 * ids and counts are nullable, so implementers must handle their absence.
 */
package app.callback

import android.app.Activity
import android.content.Context
import app.loading.GameLoading
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.bean.GameStatusBean
import com.valnoria.gransaga.sttx.cloud.view.CloudGameView
import org.json.JSONObject

/**
 * 云游戏会话的宿主（MainActivity）：GameManager 把排队、待进入、进入、冲突、错误交给它，
 * GameActivity 向它要加载视图并转交游戏内事件。
 */
interface Callback {
    fun createGameLoading(context: Context): GameLoading?

    fun onError(message: String?, errorCode: Int, exceptionJson: String?)

    fun onGameConflict(newGameId: Long?, runGameId: Long?, gameName: String?)

    fun onGameStatus(gameStatusBean: GameStatusBean?)

    fun onConnectDetail(connectDetail: ConnectDetail)

    fun onLineUp(gameId: Long?, isFast: Int?, sortNum: Int?, expectWaitDuration: Int?, fastPreSortNum: Int?)

    fun onWaitConnect(gameId: Long?, unlockSeconds: Int?, gameName: String?)

    fun onCloudGameEvent(view: CloudGameView?, json: JSONObject)

    fun onGameActivityCreated(activity: Activity?)
}
