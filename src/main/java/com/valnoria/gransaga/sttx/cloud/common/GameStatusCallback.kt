/*
 * Reacts to a game status query. Only a running status for this same game id loads the game
 * through the manager; a null result, any other status or an error starts the game with
 * REQUEST_APPLY.
 */
package com.valnoria.gransaga.sttx.cloud.common

import com.valnoria.gransaga.sttx.cloud.bean.GameStatusBean
import game.api.GameApi
import callback.ResultCallback as Callback

class GameStatusCallback(
    private val gameId: Long, private val manager: GameManager
) : Callback<GameStatusBean> {
    override fun onSuccess(result: GameStatusBean?) {
        // The safe call makes a null result fail the check. Both the status and the game id must
        // match, so a running session of another game also leads to a new start.
        if (result?.status == GameManager.STATUS_RUNNING && result.gameId == gameId) {
            manager.loadGame(result, gameId, 0)
        } else {
            GameApi.start(manager, gameId, GameManager.REQUEST_APPLY)
        }
    }

    override fun onError(message: String?, code: Int) {
        GameApi.start(manager, gameId, GameManager.REQUEST_APPLY)
    }
}
