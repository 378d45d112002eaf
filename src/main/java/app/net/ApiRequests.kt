/*
 * Builds every server call the same way. Each public method picks a path and parameters, and send
 * joins the path to the base URL, signs the parameters with ParamEncoder (always asking for the
 * access token) and hands a Reply to HttpClient. Reply checks the response envelope before
 * parsing. The per-call lambda then passes the typed result to a screen, a popup or PayManager, or
 * stores it in AppPreferences first. The request id chosen by the caller travels with the
 * callback, so the view decides from that id whether to show loading.
 */
package app.net

import android.content.Context
import app.support.AppHelper
import app.support.AppPreferences
import app.support.ParamEncoder
import app.webbridge.GeetestVerifier
import app.webbridge.PayManager
import callback.BaseView
import callback.BaseViewGsonCallback
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.valnoria.gransaga.sttx.activity.MainActivity
import com.valnoria.gransaga.sttx.activity.QrcodeScanActivity
import com.valnoria.gransaga.sttx.activity.WebViewActivity
import com.valnoria.gransaga.sttx.bean.DownloadApkBean
import com.valnoria.gransaga.sttx.bean.JYQSTBannerBean
import com.valnoria.gransaga.sttx.bean.JYQSTLoginBean
import com.valnoria.gransaga.sttx.bean.JYQSTNewsBean
import com.valnoria.gransaga.sttx.bean.MessageNoticesBean
import com.valnoria.gransaga.sttx.bean.SectionGoodBean
import com.valnoria.gransaga.sttx.bean.SectionImageBean
import com.valnoria.gransaga.sttx.bean.UpgradeBean
import com.valnoria.gransaga.sttx.bean.User
import com.valnoria.gransaga.sttx.bean.UserNightPlayBean
import com.valnoria.gransaga.sttx.bean.dssp.DsspReport
import com.valnoria.gransaga.sttx.cloud.activity.GameActivity
import com.valnoria.gransaga.sttx.event.LoginSuccessEvent
import com.valnoria.gransaga.sttx.event.UserInfoRefreshEvent
import com.valnoria.gransaga.sttx.http.ApiException
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.gransaga.sttx.popup.RealNameAuthPopup
import http.HttpClient
import org.greenrobot.eventbus.EventBus

/**
 * 应用服务端请求：地址来自唯一的 base URL 设置（系统属性 app.base.url，缺省为字符串资源 base_url），
 * 参数经 ParamEncoder 加公共参数并签名，结果交给调用方的处理方法；失败经 BaseView.error 交回调用方。
 */
object ApiRequests {
    /**
     * An id of 200 is below BaseActivity's loading threshold of 300, so home-screen loads run
     * without the loading popup by default.
     */
    private const val DEFAULT_REQUEST_ID = 200

    private fun baseUrl(): String {
        // When this system property is set, it overrides the resource, so the base can change
        // without touching resources.
        System.getProperty("app.base.url")?.let { return it }
        val app = Utils.getApp()
        // The string is looked up by name at run time, so this object needs no reference to the
        // app's R class.
        return app.getString(app.resources.getIdentifier("base_url", "string", app.packageName))
    }

    /**
     * This is plain concatenation with no separator added, so base and path must meet exactly, as
     * the "/pay/card?..." paths passed from BaseActivity expect.
     */
    fun buildApiUrl(path: String): String = baseUrl() + path

    // H5 pages and the news site are served from the same base as the API.
    fun buildSlyUrl(path: String): String = buildApiUrl(path)

    fun buildWebUrl(path: String): String = buildApiUrl(path)

    fun buildPageUrl(path: String): String = buildApiUrl(path)

    fun buildPayCardUrl(path: String): String = buildApiUrl(path)

    fun buildJyqstUrl(path: String): String = buildApiUrl(path)

    /** Common request params plus the analytics uuid, as HTTP headers (and for H5 getHttpHeader). */
    fun buildHeaders(context: Context): Map<String, String> {
        // Adding a pair to a map yields a new map; a "uuid" key already among the common params is
        // replaced by the analytics uuid.
        return AppHelper.buildCommonParams(context) + ("uuid" to AppPreferences.dsspUuid)
    }

    fun buildDsspReport(): DsspReport {
        return DsspReport().apply {
            // The report carries the device id and the same uuid that buildHeaders sends.
            Yoo_DevID = AppHelper.getDeviceId()
            Yoo_DevUuid = AppPreferences.dsspUuid
        }
    }

    // region account
    fun registerSenseBoot(verifier: GeetestVerifier, requestId: Int) {
        // The raw response goes to verifier.loadChallenge. The verifier is also the BaseView here,
        // so failures come back to it.
        send<ResponseItem<JsonObject>>(ApiPaths.sensebootRegisterPath, emptyMap(), verifier, requestId) { verifier.loadChallenge(it) }
    }

    fun sendSmsCode(view: ViewCallback, phone: String, challenge: String? = null, validate: String? = null,
                    seccode: String? = null, status: String? = null, requestId: Int) {
        // The captcha fields are null when no captcha was run. ParamEncoder drops null values, so
        // only the phone is sent in that case.
        val params = mapOf("phone" to phone, "challenge" to challenge, "validate" to validate, "seccode" to seccode, "status" to status)
        // A success needs no handling here; the empty lambda still lets Reply's envelope check
        // turn a refusal into view.error.
        send<ResponseItem<Any>>(ApiPaths.phoneLoginSendCodePath, params, view, requestId) {}
    }

    fun loginByPhone(view: ViewCallback, phone: String, code: String, requestId: Int) {
        send<ResponseItem<JsonObject>>(ApiPaths.phoneLoginPath, mapOf("phone" to phone, "code" to code), view, requestId) { saveLogin(it) }
    }

    fun loginByOneLogin(view: ViewCallback, processId: String, token: String, authCode: String, requestId: Int) {
        val params = mapOf("process_id" to processId, "token" to token, "authcode" to authCode)
        send<ResponseItem<JsonObject>>(ApiPaths.oneLoginPath, params, view, requestId) { saveLogin(it) }
    }

    /** Saves token and user, keeps the login result for the new-user report, then posts LoginSuccessEvent. */
    private fun saveLogin(item: ResponseItem<JsonObject>?) {
        // A response without data leaves the stored login state untouched and posts no event.
        val data = item?.data ?: return
        AppPreferences.setToken(data.get("token").asString)
        AppPreferences.setUser(data.get("user").toString())
        // A user object without id_authed counts as not authenticated.
        AppPreferences.setRealNameAuthStatus(data.getAsJsonObject("user").get("id_authed")?.asBoolean ?: false)
        // The memory cache holds the result only while the process lives, so it is gone after a
        // restart.
        CacheMemoryStaticUtils.put("login_result", data)
        // The event is posted last, after the token and user are stored, so subscribers such as
        // LoginHelper.onLoginSuccess already see the new session.
        EventBus.getDefault().post(LoginSuccessEvent())
    }

    fun authRealName(popup: RealNameAuthPopup, name: String, cardId: String, requestId: Int) {
        send<ResponseItem<JsonObject>>(ApiPaths.idAuthPath, mapOf("real_name" to name, "id_card" to cardId), popup, requestId) {
            popup.onAuthResponse(it)
        }
    }

    fun preCheckAuthorize(activity: WebViewActivity, requestCode: Int) {
        // The request code doubles as the request id, so the activity gets it back in start, end
        // and error.
        send<ResponseItem<JsonObject>>(ApiPaths.authorizePreCheckPath, emptyMap(), activity, requestCode) { activity.handleAuthResponse(it) }
    }

    /** Saves the user and its real-name status, then posts UserInfoRefreshEvent(welcome). */
    fun loadUserProfile(view: MainActivity, welcome: Boolean, requestId: Int) {
        send<ResponseItem<JsonObject>>(ApiPaths.userProfilePath, emptyMap(), view, requestId) { item ->
            val data = item?.data ?: return@send
            AppPreferences.setUser(data.toString())
            // The real-name flag is read by parsing the same JSON into User rather than from the
            // JSON tree.
            AppPreferences.setRealNameAuthStatus(GsonUtils.fromJson(data.toString(), User::class.java).id_authed)
            EventBus.getDefault().post(UserInfoRefreshEvent(welcome))
        }
    }

    fun requestNimAuth(view: MainActivity, retry: Boolean, requestId: Int) {
        // The retry flag is sent as the text "true" or "false".
        send<ResponseItem<JsonObject>>(ApiPaths.roomAuthImPath, mapOf("retry" to retry.toString()), view, requestId) { item ->
            item?.data?.let {
                // The account and token are stored before the view sees the response, so
                // handleImLoginResponse can read them from AppPreferences.
                AppPreferences.setNimAccount(it.get("imUsername").asString)
                AppPreferences.setNimToken(it.get("impassword").asString)
            }
            // This call runs even when data is null, so the view must handle a response without
            // credentials.
            view.handleImLoginResponse(item)
        }
    }
    // endregion

    // region home
    fun loadHomeData(view: MainActivity, requestId: Int = DEFAULT_REQUEST_ID) {
        send<ResponseItem<List<JYQSTBannerBean>>>(ApiPaths.homeCmsPath, emptyMap(), view, requestId) { view.updateBanners(it) }
    }

    /** The global config (game_id, server_list_id, free_duration_info ...), saved for AppHelper.getConfigValue. */
    fun loadPlayInfo(view: MainActivity, requestId: Int = DEFAULT_REQUEST_ID) {
        // The config is saved whole as a JSON string; a response with no data keeps the previous
        // config.
        send<ResponseItem<JsonObject>>(ApiPaths.commonConfigListPath, emptyMap(), view, requestId) { item ->
            item?.data?.let { AppPreferences.setGlobalConfig(it.toString()) }
        }
    }

    fun loadGoodsList(view: MainActivity, requestId: Int = DEFAULT_REQUEST_ID) {
        // Loads user notices from userNoticesPath and passes them to updateNotices.
        send<ResponseItem<List<MessageNoticesBean>>>(ApiPaths.userNoticesPath, emptyMap(), view, requestId) { view.updateNotices(it) }
    }

    fun loadNews(view: MainActivity, code: String, requestId: Int = DEFAULT_REQUEST_ID) {
        send<ResponseItem<JYQSTNewsBean>>(ApiPaths.floatNewsPath, mapOf("code" to code), view, requestId) { view.updateNews(it) }
    }

    fun loadCloudBg(view: MainActivity, requestId: Int) {
        send<ResponseItem<JsonObject>>(ApiPaths.cloudBgPath, emptyMap(), view, requestId) { view.updateCloudBg(it) }
    }

    fun loadDownloadApk(view: MainActivity, requestId: Int) {
        send<ResponseItem<DownloadApkBean>>(ApiPaths.cloudDownloadUrlPath, emptyMap(), view, requestId) { view.updateDownloadApk(it) }
    }

    /** The upgrade on offer at [path] (ApiPaths.upgradePath / internalUpgradePath) for this version (a common param). */
    fun checkUpgrade(view: BaseView, path: String, requestId: Int, onOk: (UpgradeBean?) -> Unit) {
        // Only the data is passed on. A null item or missing data gives onOk null, which
        // checkVersionUpdate treats as no upgrade.
        send<ResponseItem<UpgradeBean>>(path, emptyMap(), view, requestId) { onOk(it?.data) }
    }

    fun loadHookStatus(view: MainActivity, requestId: Int) {
        // A null response is not passed to updateHookInfo.
        send<ResponseItem<JsonObject>>(ApiPaths.gameDurationPath, emptyMap(), view, requestId) { it?.let(view::updateHookInfo) }
    }

    fun loadPlayCard(view: MainActivity, requestId: Int) {
        send<ResponseItem<UserNightPlayBean>>(ApiPaths.nightPlayInfoPath, emptyMap(), view, requestId) { view.updateNightPlayCard(it) }
    }

    fun loadSectionGoods(view: MainActivity, sectionKey: String, requestId: Int) {
        send<ResponseItem<SectionGoodBean>>(ApiPaths.sectionGoodsPath, mapOf("section_key" to sectionKey), view, requestId) {
            view.updateSectionGoods(it)
        }
    }
    // endregion

    // region cloud token, game login, hook
    /** Ends the hook; MainActivity then takes a cloud token for the game login. */
    fun closeHook(view: BaseView, requestId: Int = DEFAULT_REQUEST_ID) {
        send<ResponseItem<Any>>(ApiPaths.closeHookPath, emptyMap(), view, requestId) {
            // Only MainActivity goes on to fetch a cloud token, reusing the same request id; other
            // views stop once the hook is closed.
            if (view is MainActivity) loadCloudToken(view, requestId)
        }
    }

    fun loadCloudToken(view: BaseView, requestId: Int) {
        // A view that is neither MainActivity nor QrcodeScanActivity sends no request at all.
        when (view) {
            is MainActivity -> send<ResponseItem<JsonObject>>(ApiPaths.cloudTokenPath, emptyMap(), view, requestId) {
                view.handleLoginResponse(it, requestId)
            }
            is QrcodeScanActivity -> send<ResponseItem<JsonObject?>>(ApiPaths.cloudTokenPath, emptyMap(), view, requestId) {
                // This branch declares its data type nullable, so onTokenResponse may receive an
                // item without a JsonObject.
                view.onTokenResponse(it)
            }
        }
    }

    fun loginWithToken(view: MainActivity, token: String, requestId: Int) {
        send<ResponseItem<JYQSTLoginBean>>(ApiPaths.loginPlacePath, mapOf("token" to token), view, requestId) {
            view.handleGameLogin(it, requestId)
        }
    }

    fun requestGameInfo(view: GameActivity, requestId: Int) {
        send<ResponseItem<JsonObject>>(ApiPaths.gameDurationPath, emptyMap(), view, requestId) {
            // This call and MainActivity.loadHookStatus both read gameDurationPath; here the
            // request id is handed back with the item.
            it?.let { item -> view.onGameInfoResponse(item, requestId) }
        }
    }

    fun requestStartHook(view: GameActivity, minutes: Int, requestId: Int) {
        // The minutes go out as decimal text, for example 30 becomes "30"; on success
        // refreshGameInfo runs.
        send<ResponseItem<Any>>(ApiPaths.openHookPath, mapOf("duration" to minutes.toString()), view, requestId) { view.refreshGameInfo() }
    }

    fun requestStopHook(view: GameActivity, requestId: Int) {
        send<ResponseItem<Any>>(ApiPaths.closeHookPath, emptyMap(), view, requestId) { view.refreshGameInfo() }
    }
    // endregion

    // region QR-code login of another device (the answers' own codes 200/4010/4011/4012 go to the handlers)
    fun lockQrCode(view: QrcodeScanActivity, code: String, requestId: Int) {
        // checked = false skips Reply's envelope check, so a refusal arrives here as an ordinary
        // item rather than through view.error.
        send<ResponseItem<Any?>>(ApiPaths.qrcodeLockPath, mapOf("code" to code), view, requestId, checked = false) {
            view.onScanCodeResponse(it)
        }
    }

    fun loginPlace(view: QrcodeScanActivity, token: String, requestId: Int) {
        // Unlike lockQrCode, this call is checked, so a refused login reaches the activity's error
        // handler rather than onScanLoginResponse.
        send<ResponseItem<JYQSTLoginBean?>>(ApiPaths.loginPlacePath, mapOf("token" to token), view, requestId) {
            view.onScanLoginResponse(it)
        }
    }

    fun bindQrCode(view: MainActivity, code: String, qrCodeInfo: String, time: Int, requestId: Int) {
        val params = mapOf("code" to code, "qrCodeInfo" to qrCodeInfo, "time" to time.toString())
        send<ResponseItem<Any>>(ApiPaths.qrcodeBlindPath, params, view, requestId, checked = false) { view.handleScanLoginResult(it) }
    }
    // endregion

    // region pay (the pay method is the request id PayManager dispatches on)
    fun startGoodsPay(manager: PayManager, goodsCode: String, goodsNum: String, payMethod: Int, couponId: String, stParam: String) {
        val params = mapOf("goods_code" to goodsCode, "goods_num" to goodsNum, "pay_method" to payMethod.toString(),
            "coupon_id" to couponId, "st_games_param" to stParam)
        // Every field is sent even when empty: empty strings are not null, so ParamEncoder keeps
        // them.
        send<ResponseItem<JsonObject>>(ApiPaths.paymentGoodsPath, params, manager, payMethod) { manager.dispatchGoodsResult(it, payMethod) }
    }

    fun startPayRequest(manager: PayManager, payMethod: Int, couponId: String, external: String, type: String) {
        val params = mapOf("pay_method" to payMethod.toString(), "coupon_id" to couponId, "external" to external, "type" to type)
        send<ResponseItem<JsonObject>>(ApiPaths.paymentExternalPath, params, manager, payMethod) { manager.dispatchPayResult(it, payMethod) }
    }

    fun queryPayOrder(manager: PayManager, orderNo: String, requestId: Int) {
        send<ResponseItem<JsonObject>>(ApiPaths.paymentQueryPath, mapOf("order_no" to orderNo), manager, requestId) {
            // orderNo is handed back with the result, so the manager can match the answer to its
            // order.
            manager.handlePayQueryResult(it, orderNo, requestId)
        }
    }

    fun loadSectionImage(manager: PayManager, sectionKey: String, requestId: Int) {
        send<ResponseItem<SectionImageBean>>(ApiPaths.sectionImagePath, mapOf("section_key" to sectionKey), manager, requestId) {
            manager.verifyImages(it, requestId)
        }
    }
    // endregion

    /**
     * Sends one request through the HTTP library. With checked, an answer whose envelope is not a
     * success reaches view.error as ApiException(message, code, data) instead of onOk.
     */
    private inline fun <reified T> send(path: String, params: Map<String, String?>, view: BaseView?, requestId: Int,
                                        checked: Boolean = true, crossinline onOk: (T?) -> Unit) {
        // isToken is always true here, so every request carries the access_token common param
        // whenever AppHelper supplies one.
        HttpClient.request(buildApiUrl(path), ParamEncoder.encode(params, true), object : Reply<T>(view, requestId, checked) {
            override fun onSuccess(result: T?, baseView: BaseView?) {
                // onOk is called from inside the anonymous object, which is why the parameter is
                // crossinline; reified T lets Reply<T> be built with the caller's concrete type.
                onOk(result)
            }
        })
    }

    private abstract class Reply<T>(view: BaseView?, requestId: Int, private val checked: Boolean) :
        BaseViewGsonCallback<T>(view, requestId) {
        override fun convertResponse(response: String): String {
            if (checked) {
                // The envelope is read with JsonElement data, so a payload of any shape passes
                // this check before the real type is parsed.
                val item = Gson().fromJson<ResponseItem<JsonElement>>(response, object : TypeToken<ResponseItem<JsonElement>>() {}.type)
                if (!item.isSuccess) {
                    // The server's data travels inside the exception, so an error handler can read
                    // details such as the msg that showPunishPopup displays.
                    throw ApiException(item.message, item.code, item.data)
                }
            }
            // A null data is dropped (as MyGsonCallback does), so typed data parses as absent.
            val json = JsonParser.parseString(response).asJsonObject
            // For example, {"code":200,"data":null} is returned as {"code":200}, while a data of
            // {} or [] is kept.
            if (json.get("data")?.isJsonNull == true) json.remove("data")
            return json.toString()
        }
    }
}
