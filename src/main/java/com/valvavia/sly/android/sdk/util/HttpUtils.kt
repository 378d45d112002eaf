/*
 * Builds form parameters and posts them to Constant.BASE_URL plus a fixed path. Connect-info and
 * view-URL replies go back through MyGsonCallback to the BaseView passed in, chosen by its class.
 * The config list goes into SharedPreferencesManager. Key-layout and archive replies reach the
 * caller's lambda only from onSuccess, with empty defaults where data is missing. Nothing here
 * keeps state between requests.
 */
package com.valvavia.sly.android.sdk.util

import callback.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.sdk.bean.ConnectBean
import com.valvavia.sly.android.sdk.bean.GameFileBean
import com.valvavia.sly.android.sdk.bean.SdkQualityItemBean
import com.valvavia.sly.android.sdk.bean.VbBean
import com.valvavia.sly.android.sdk.bean.VbConfig
import com.valvavia.sly.android.sdk.http.Constant
import com.valvavia.sly.android.sdk.http.MyGsonCallback
import com.valvavia.sly.android.sdk.http.MySimpleGsonCallback
import com.valvavia.sly.android.sdk.http.ResponseItem
import com.valvavia.sly.android.sdk.manager.SharedPreferencesManager
import com.valvavia.sly.android.sdk.view.LivePlayView
import com.valvavia.sly.android.sdk.view.PgVideoView
import com.valvavia.sly.android.sdk.view.VideoPlayView
import http.HttpClient

/**
 * Requests of the SDK to the cloud-game API (base URL: Constant.BASE_URL). Form POSTs with the
 * envelope {"code":0,"msg":..,"data":..} that MyGsonCallback checks; the session token goes as
 * param "token" ("Bearer <token>", as the views pass it).
 *  - CONNECT_INFO  token, acid, serial, viewType -> data ConnectBean
 *    {signalAddr, acid, hostId, sessionId, platformId, gameId, sign, hevc}
 *  - CONFIG_LIST   token, code ("sdk_quality") -> data [{code, value}], stored as sdkQuality
 *  - VIEW_URL      token, serial, viewType, rts -> data {viewUrl, type ("rtc" or a player URL)}
 *  - VB_LIST token -> data [VbBean];  VB_SAVE token, configId?, mode, name, config -> data {configId, ..};
 *    VB_DEL token, configId -> data any;  VB_DETAIL token, configId -> data VbConfig {config, configId, version, mode}
 *  - ARCHIVE_LIST  token, serial -> data {shareNo, list: [GameFileBean]}
 */
object HttpUtils {
    const val CONNECT_INFO = "/sdk/game/connectInfo"
    const val CONFIG_LIST = "/sdk/config/list"
    const val VIEW_URL = "/sdk/game/viewUrl"
    const val VB_LIST = "/sdk/vb/list"
    const val VB_SAVE = "/sdk/vb/save"
    const val VB_DEL = "/sdk/vb/del"
    const val VB_DETAIL = "/sdk/vb/detail"
    const val ARCHIVE_LIST = "/sdk/archive/list"

    /**
     * BASE_URL is read on every request, so a changed base URL applies to the next call.
     */
    private fun url(path: String) = Constant.BASE_URL + path

    /**
     * A null token leaves out the "token" key. For example, params("t", "acid" to 7L, "serial" to
     * null) gives {token=t, acid=7}.
     */
    private fun params(token: String?, vararg more: Pair<String, Any?>): HashMap<String, String> {
        val p = HashMap<String, String>()
        token?.let { p["token"] = it }
        // A null value is left out of the form.
        for ((k, v) in more) v?.let { p[k] = it.toString() }
        return p
    }

    /**
     * ConnectInfoCallback casts the view, so baseView must be a PgVideoView.
     */
    fun requestConnectInfo(baseView: BaseView, token: String?, acid: Long?, serial: String?, viewType: Int?, requestId: Int) {
        val p = params(token, "acid" to acid, "serial" to serial, "viewType" to viewType)
        HttpClient.request(url(CONNECT_INFO), p, ConnectInfoCallback(baseView, requestId))
    }

    /**
     * There is no callback; the result is only stored for later reads.
     */
    fun requestSdkConfigList(token: String?, code: String) {
        HttpClient.request(url(CONFIG_LIST), params(token, "code" to code), SdkConfigListCallback())
    }

    fun requestGetViewUrl(baseView: BaseView, token: String?, serial: String?, viewType: Int?, rts: Int, requestId: Int) {
        val p = params(token, "serial" to serial, "viewType" to viewType, "rts" to rts)
        HttpClient.request(url(VIEW_URL), p, ViewUrlCallback(baseView, requestId))
    }

    /**
     * requestId goes to the server as a form field. A missing data list reaches cb as an empty
     * list.
     */
    fun requestMyVbList(token: String?, requestId: Int, cb: (MutableList<VbBean>) -> Unit) {
        HttpClient.request(url(VB_LIST), params(token, "requestId" to requestId), object : MySimpleGsonCallback<ResponseItem<MutableList<VbBean>>>() {
            override fun onSuccess(t: ResponseItem<MutableList<VbBean>>?) {
                cb(t?.data ?: ArrayList())
            }
        })
    }

    /**
     * A null configId or name is left out of the form. Missing data reaches cb as an empty
     * JsonObject.
     */
    fun requestMyVbSave(token: String?, configId: Long?, mode: Int, name: String?, config: String, cb: (JsonObject) -> Unit) {
        val p = params(token, "configId" to configId, "mode" to mode, "name" to name, "config" to config)
        HttpClient.request(url(VB_SAVE), p, object : MySimpleGsonCallback<ResponseItem<JsonObject>>() {
            override fun onSuccess(t: ResponseItem<JsonObject>?) {
                cb(t?.data ?: JsonObject())
            }
        })
    }

    /**
     * cb runs on every success, whatever data came back.
     */
    fun requestMyVbDel(token: String?, configId: Long, cb: () -> Unit) {
        HttpClient.request(url(VB_DEL), params(token, "configId" to configId), object : MySimpleGsonCallback<ResponseItem<Any>>() {
            override fun onSuccess(t: ResponseItem<Any>?) {
                cb()
            }
        })
    }

    /**
     * cb is skipped when the reply has no data.
     */
    fun requestMyVbDetail(token: String?, configId: Long, cb: (VbConfig) -> Unit) {
        HttpClient.request(url(VB_DETAIL), params(token, "configId" to configId), object : MySimpleGsonCallback<ResponseItem<VbConfig>>() {
            override fun onSuccess(t: ResponseItem<VbConfig>?) {
                t?.data?.let(cb)
            }
        })
    }

    /**
     * A missing list becomes empty and a missing shareNo stays null.
     */
    fun requestArchiveList(token: String?, serial: String?, cb: (List<GameFileBean>, String?) -> Unit) {
        HttpClient.request(url(ARCHIVE_LIST), params(token, "serial" to serial), object : MySimpleGsonCallback<ResponseItem<ArchiveList>>() {
            override fun onSuccess(t: ResponseItem<ArchiveList>?) {
                cb(t?.data?.list ?: ArrayList(), t?.data?.shareNo)
            }
        })
    }

    class ArchiveList(val shareNo: String? = null, val list: List<GameFileBean>? = null)

    private class ConnectInfoCallback(bv: BaseView, type: Int) : MyGsonCallback<ResponseItem<ConnectBean?>>(bv, type) {
        override fun onSuccess(t: ResponseItem<ConnectBean?>?, bv: BaseView?) {
            // The BaseView given to requestConnectInfo is the PgVideoView that asked.
            (bv as PgVideoView).updateConnectInfo(t ?: ResponseItem())
        }
    }

    private class SdkConfigListCallback : MySimpleGsonCallback<ResponseItem<List<SdkQualityItemBean>>>() {
        override fun onSuccess(t: ResponseItem<List<SdkQualityItemBean>>?) {
            // Read back by AppUtils.checkStartSdkQuality / getSdkQualityInterval.
            SharedPreferencesManager.instance.sdkQuality = GsonUtils.toJson(t?.data ?: ArrayList<SdkQualityItemBean>())
        }
    }

    private class ViewUrlCallback(bv: BaseView, type: Int) : MyGsonCallback<ResponseItem<JsonObject>>(bv, type) {
        override fun onSuccess(t: ResponseItem<JsonObject>?, bv: BaseView?) {
            // LivePlayView receives the response as it is, even null, while VideoPlayView always
            // gets an item. Views of any other class get nothing.
            when (bv) {
                is LivePlayView -> bv.updateConnectInfo(t)
                is VideoPlayView -> bv.updateConnectInfo(t ?: ResponseItem())
            }
        }
    }
}
