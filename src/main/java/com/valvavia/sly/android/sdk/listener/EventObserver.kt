/*
 * Declares the callbacks an SDK client implements to hear about session events, such as reconnect
 * and restart, network delay, video connection, failures, saved data, the float ball, frame size
 * changes, file loads and the soft keyboard. Most events carry an org.json JSONObject payload,
 * while onRtcStatsReport takes a Gson JsonObject instead. Members without a body must be
 * implemented, and those with an empty body are optional overrides.
 */
package com.valvavia.sly.android.sdk.listener

import com.google.gson.JsonObject
import com.valvavia.sly.android.sdk.bean.GameFileBean
import com.valvavia.sly.android.sdk.bean.UseArchiveTypeBean
import com.valvavia.sly.android.sdk.bean.VbBean
import org.json.JSONException
import org.json.JSONObject

interface EventObserver {
    /**
     * restart or reconnect start
     */
    fun onReconnectGameStart(json: JSONObject)

    fun onRestartGameStart(json: JSONObject)

    /**
     * 網絡延迟
     */
    fun onNetworkDelay(json: JSONObject)

    /**
     * 视频已经连接成功
     */
    fun onWebrtcConnected(json: JSONObject)

    fun onStartUpSuccess(json: JSONObject)

    fun onSuccess(json: JSONObject)

    fun onFailed(json: JSONObject)

    fun onConnectFailed(json: JSONObject)

    fun onOtherException(json: JSONObject)

    fun onLongTimeNoOperation(json: JSONObject)

    fun onLoadPersonalData(json: JSONObject)


    fun onClickNumAssistant(json: JSONObject)

    fun onDeleteMyVb(json: JSONObject)

    fun onSaveMyVb(json: JSONObject)

    /**
     * show or hide float ball
     */
    fun onShowHideFloatBall(isShow: Boolean)

    /**
     * 音视频状态报告
     */
    fun onRtcStatsReport(json: JsonObject) {}


    /**
     * show first frame
     */
    fun onFirstFrameRendered(json: JSONObject)

    /**
     * video resolution ratio
     */
    fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)

    /**
     * Both arguments are nullable, so implementations must handle a null file list and a null
     * shareNo.
     */
    fun onGameLoadFileSuccess(gameLoadData: List<GameFileBean>?, shareNo: String?)

    /**
     * virtual keyboard status
     */
    fun onVirtualKeyStatus(status: Int) {

    }

    /**
     * Has no payload, so it only signals that an update happened and the receiver must fetch any
     * new data itself.
     */
    fun onUpdateGameConfigInfo() {

    }

    fun onLoadDataSuccess(json: JSONObject) {

    }

    fun onLoadDataFailed(json: JSONObject) {

    }

    /**
     *
     * 请求接口用到的
     */
    fun onConfigInfoSuccess(json: JSONObject)

    /**
     * 从游戏管家获取到的nodeData
     */
    fun onGameBoosterNodeData(data: String) {

    }


    fun onShowWheelToolbarInfo() {

    }

    fun onOpenDefaultBrowser(json: JSONObject) {}

    @Throws(JSONException::class)
    fun onGameToClientMessage(json: JSONObject) {}

    fun onPhoneManagerMessage(json: JSONObject) {}

    fun onUseArchiveTypeSuccess(useArchiveType: UseArchiveTypeBean?) {}

    fun onAttachedFileLarge(json: JSONObject) {}

    /**
     * Receives a MutableList, so an implementation can change the list it was handed.
     */
    fun onMyVbList(myVbList: MutableList<VbBean>) {}

    fun onStartPlayerVideo(json: JSONObject) {}

    /**
     * 长按游戏手柄
     */
    fun onLongGamePadStart() {}

    /**
     * 键盘显示高度
     *
     */
    fun onSoftInputChanged(height: Int) {}

}
