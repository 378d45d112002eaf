/*
 * Runs an in-app payment requested by a web page, from a JSON parameter string to a wallet app and
 * back to a success report. startPay and startPayWithType parse the parameters, check that the
 * chosen wallet app is installed, put order fields into the process-wide memory cache and send a
 * server request with this object as the BaseView callback. dispatchGoodsResult and
 * dispatchPayResult then route the server reply by request id to a WeChat PayReq, an Alipay task
 * or a direct success event. Results come back as EventBus events to onMessageEvent, which only
 * receives them after registerWxApi has run; a success ends in onPaySuccess, which reads and
 * clears the cached report fields.
 */
package app.webbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.net.ApiRequests
import com.lxj.xpopup.XPopup
import app.report.OrderReporter
import app.support.AppHelper
import app.support.ToastHelper
import callback.BaseView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.bean.AliPayResult
import com.valnoria.gransaga.sttx.bean.SectionImageBean
import com.valnoria.gransaga.sttx.event.MessageEvent
import com.valnoria.gransaga.sttx.event.NoticeAYBPayFailEvent
import com.valnoria.gransaga.sttx.event.NoticeH5PayEvent
import com.valnoria.gransaga.sttx.event.PayEvent
import com.valnoria.gransaga.sttx.event.PayQueryEvent
import com.valnoria.gransaga.sttx.http.ApiException
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup
import com.valnoria.gransaga.sttx.popup.RealNameAuthPopup
import com.valnoria.yungransaga.jyqst.R
import com.lxj.xpopup.impl.LoadingPopupView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One shared instance holds the state of the current payment between the start call, the server
 * callbacks and the EventBus events, so a new start call overwrites what the previous one left.
 */
class PayManager: BaseView {
    private val tag = PayManager::class.java.simpleName
    /**
     * Guards registration, because EventBus throws if the same subscriber is registered twice;
     * registerWxApi and unregisterApp toggle it in pairs.
     */
    private var registered = false
    private var wxApi: IWXAPI? = null
    /**
     * Set by startPay and startPayWithType and read with !! in start, end and error, so those
     * callbacks rely on a start call having stored an activity first.
     */
    private var activity: Activity? = null
    private var payParams: String? = null
    var loadingPopup: LoadingPopupView? = null
    /**
     * Cache key for the section key the page sent; a non-empty value turns a failed payment into a
     * section-image load instead of a failure toast.
     */
    private val giveUpKey = "section_key_give_up_pay"
    /**
     * Filled only when the Alipay reply takes the browser branch; a later PayQueryEvent consumes
     * it once to ask the server for the order status.
     */
    private var pendingOrderNo: String? = null

    /**
     * Tags the section-image load that follows a give-up failure; error and verifyImages both
     * react only to this id.
     */
    private val payRequestId = 0x101
    /**
     * The only id for which isLoadingEnable is false, so the background order query after
     * returning from the browser shows no loading popup.
     */
    private val noLoadingRequestId = 17
    /**
     * Marks a query the user started from the pending dialog, so a still-pending answer shows a
     * toast instead of opening the dialog again.
     */
    private val queryRequestId = 18

    /**
     * Subscribes to EventBus and creates the WeChat API on the first call only; it dereferences
     * activity, so the start methods call it after assigning activity.
     */
    private fun registerWxApi() {
        if (!registered) {
            EventBus.getDefault().register(this)
            wxApi = WXAPIFactory.createWXAPI(activity!!.applicationContext, "YOUR_WECHAT_APP_ID")
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
            registered = true
        }
    }

    /**
     * Undoes registerWxApi; the next start call registers again because the flag is reset.
     */
    fun unregisterApp() {
        if (registered) {
            EventBus.getDefault().unregister(this)
            wxApi?.unregisterApp()
            registered = false
        }
    }

    /**
     * The page notice is posted only when an activity was set. Clearing the give-up key keeps a
     * later failure from being handled as a give-up. The three report values are the ones
     * dispatchGoodsResult cached, with defaults when absent: no goods_num_int gives 1 and no
     * payable gives 0, while a non-numeric string makes toInt throw.
     */
    fun onPaySuccess() {
        if (activity != null) {
            EventBus.getDefault().post(NoticeH5PayEvent())
        }
        CacheMemoryStaticUtils.remove(giveUpKey)

        val report_comment :String? = CacheMemoryStaticUtils.get("comment","")
        CacheMemoryStaticUtils.remove("comment")
        val report_goods_num : Int = CacheMemoryStaticUtils.get("goods_num_int","1").toInt()
        CacheMemoryStaticUtils.remove("goods_num_int")
        val report_payable : Int = CacheMemoryStaticUtils.get("payable","0").toInt()
        CacheMemoryStaticUtils.remove("payable")
        OrderReporter.report(report_comment!!,report_goods_num,report_payable)
    }

    /**
     * A sign_type equal to REQUEST_WECHAT (2) means body is a link opened with ACTION_VIEW, and
     * the order number is kept for the later query. Any other value, including a missing one that
     * defaults to 0, treats body as an Alipay order string paid on a new thread, because payV2
     * blocks until the wallet returns.
     */
    fun handleAliPayOrder(response: ResponseItem<JsonObject>?) {
        val alipay_sign_type: Int? = response?.data?.get("sign_type")?.asInt ?: 0
        val body: String = response?.data?.get("body")?.asString ?: ""
        if (alipay_sign_type == REQUEST_WECHAT) {
            val m_order_no: String = response?.data?.get("order_no")?.asString ?: ""
            LogUtils.dTag(tag, "order_type=2,body:$body")
            pendingOrderNo = m_order_no
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(body)))
        } else {
            val payRunnable = Runnable { runAlipay(body) }
            val thread = Thread(payRunnable)
            thread.start()
        }
    }

    /**
     * Runs on the worker thread started above. Only resultStatus "9000" posts PayEvent(0); every
     * other status, including an empty one, posts PayEvent(1). EventBus hands both to
     * onMessageEvent on the main thread.
     */
    private fun runAlipay(body: String) {
        val alipay = PayTask(activity)
        val result = alipay.payV2(body, true)
        val aliPayResult = AliPayResult(result)
        val resultStatus = aliPayResult.resultStatus
        if (TextUtils.equals(resultStatus, "9000")) {
            EventBus.getDefault().post(PayEvent(0))
        } else {
            EventBus.getDefault().post(PayEvent(1))
        }
    }


    /**
     * Copies the signed order fields from the server JSON into a PayReq, and a missing field stays
     * null. wxApi must already exist from registerWxApi, which the start methods call before
     * sending their request. The payment result is not handled here.
     */
    fun launchWeixinPay(dataResponse: ResponseItem<JsonObject>?) {
        val req = PayReq()
        req.appId = dataResponse?.data?.get("appid")?.asString
        req.partnerId = dataResponse?.data?.get("partnerid")?.asString
        req.prepayId = dataResponse?.data?.get("prepayId")?.asString
        req.packageValue = dataResponse?.data?.get("package")?.asString
        req.nonceStr = dataResponse?.data?.get("noncestr")?.asString
        req.timeStamp = dataResponse?.data?.get("timestamp")?.asString
        req.sign = dataResponse?.data?.get("sign")?.asString

        LogUtils.d(tag, "<func: gotoWeixinPay> request:  appid: ${req.appId} partnerId: ${req.partnerId} prepayId: ${req.prepayId} nonceStr: ${req.nonceStr} timeStamp: ${req.timeStamp} sign: ${req.sign} packageValue: ${req.packageValue}")
        wxApi!!.sendReq(req)
    }

    /**
     * Handles PayEvent and PayQueryEvent on the main thread and ignores any other MessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        if (messageEvent is PayEvent) {
            LogUtils.d(tag + " -> PayEvent:" + messageEvent.payStatus)
            if (messageEvent.payStatus == 0) {
                onPaySuccess()
            } else {
                // With no give-up key, or an empty one, the failure is only toasted. Otherwise
                // section images are loaded under payRequestId, and the key is removed so that a
                // second failure falls back to the toast.
                if (TextUtils.isEmpty(CacheMemoryStaticUtils.get(giveUpKey) as CharSequence?)) {
                    ToastHelper.showFailToast("支付失败")
                } else {
                    ApiRequests.loadSectionImage(this,(CacheMemoryStaticUtils.get(giveUpKey) as String),payRequestId)
                    CacheMemoryStaticUtils.remove(giveUpKey)
                }
            }
        } else if (messageEvent is PayQueryEvent) {
            // Acts only when the browser branch of handleAliPayOrder left an order number; events
            // from other flows just log.
            if (!TextUtils.isEmpty(pendingOrderNo)) {
                LogUtils.d(tag + " -> PayQueryEvent: m_order_no:" + pendingOrderNo)
                if (activity != null) {
                    // After a 50 ms delay the query is sent only while the activity is resumed.
                    // The number is cleared after one query so repeated events do not query twice.
                    // If the activity is not resumed, the number is kept and a later event can
                    // still use it.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The cast assumes the stored activity is a BaseActivity; the resumed
                        // check comes from that class.
                        val m_activity: BaseActivity<*> = activity as BaseActivity<*>
                        if (m_activity.isActivityResumed()) {
                            LogUtils.d("$tag -> PayQueryEvent: activity is isForeground")
                            if (pendingOrderNo != null) {
                                ApiRequests.queryPayOrder(this, pendingOrderNo!!, noLoadingRequestId)
                                pendingOrderNo = null
                            }
                        } else {
                            LogUtils.d("$tag -> PayQueryEvent: activity is not foreground")
                        }

                    }, 50)
                }
            } else {
                LogUtils.d("$tag -> PayQueryEvent: m_order_no is null")
            }
        }
    }

    /**
     * Clears any pending browser order first. An empty parameter string returns before activity is
     * replaced. goods_code and goods_num are required, and a missing one returns silently after
     * activity has been stored. pay_method defaults to 0; for example "3" equals REQUEST_ALIPAY
     * and triggers the Alipay install check.
     */
    fun startPay(actIn: Activity, paraIN: String) {
        pendingOrderNo = null
        if (TextUtils.isEmpty(paraIN)) {
            return
        }
        activity = actIn
        payParams = paraIN

        // The cast to Map<String, String> is unchecked, and each value read below is used as a
        // String.
        val res_obj = GsonUtils.fromJson(paraIN, Map::class.java) as Map<String, String>? ?: return
        val goods_code = res_obj["goods_code"] ?: return
        val goods_num = res_obj["goods_num"] ?: return
        val method_str = res_obj["pay_method"]
        val pay_method = if (method_str != null) method_str.toInt() else 0
        val couponId = res_obj["coupon_id"] ?: ""
        val externalParam = res_obj["st_games_param"] ?: ""
        val externalSectionKey = res_obj["section_key_give_up_pay"] ?: ""

        // Registers before the server request goes out, so the events its reply triggers reach
        // onMessageEvent.
        registerWxApi()

        if (pay_method == REQUEST_WECHAT) {
            if (!AppHelper.isWeChatInstalled()) {
                ToastHelper.showToast("未发现\"微信客户端\"，请安装后重试")
                return
            }
        } else if (pay_method == REQUEST_ALIPAY) {
            if (!AppHelper.isAlipayInstalled()) {
                ToastHelper.showToast("未发现\"支付宝客户端\"，请安装后重试")
                return
            }
        }
        // dispatchGoodsResult removes these order keys when the server answers;
        // callbackFunctionName and type stay in the cache.
        CacheMemoryStaticUtils.put("goods_code", goods_code)
        CacheMemoryStaticUtils.put("goods_num", goods_num)
        CacheMemoryStaticUtils.put("pay_method", pay_method)
        CacheMemoryStaticUtils.put("coupon_id", couponId)
        CacheMemoryStaticUtils.put("st_games_param",externalParam)
        CacheMemoryStaticUtils.put("callbackFunctionName", res_obj["callbackFunctionName"])

        CacheMemoryStaticUtils.put("type", res_obj["type"])
        // Stored even when empty, which makes a failed payment show a plain toast.
        CacheMemoryStaticUtils.put(giveUpKey, externalSectionKey)

        ApiRequests.startGoodsPay(this, goods_code, goods_num, pay_method, couponId = couponId,  stParam = externalParam)
    }


    /**
     * Same sequence as startPay but with no goods fields and no give-up key: the extra value comes
     * from "external", and install failures use the fail toast. dispatchPayResult clears the three
     * keys cached here.
     */
    fun startPayWithType(actIn: Activity, paraIN: String, type: String) {
        pendingOrderNo = null
        if (TextUtils.isEmpty(paraIN)) {
            return
        }
        activity = actIn
        payParams = paraIN
        val res_obj = GsonUtils.fromJson(paraIN, Map::class.java) as Map<String, String>? ?: return

        val method_str = res_obj["pay_method"]
        val pay_method = if (method_str != null) method_str.toInt() else 0

        val couponId = res_obj["coupon_id"] ?: ""
        val externalParam = res_obj["external"] ?: ""

        registerWxApi()

        if (pay_method == REQUEST_WECHAT) {
            if (!AppHelper.isWeChatInstalled()) {
                ToastHelper.showFailToast("未发现\"微信客户端\"，请安装后重试")
                return
            }
        } else if (pay_method == REQUEST_ALIPAY) {
            if (!AppHelper.isAlipayInstalled()) {
                ToastHelper.showFailToast("未发现\"支付宝客户端\"，请安装后重试")
                return
            }
        }
        CacheMemoryStaticUtils.put("pay_method", pay_method)
        CacheMemoryStaticUtils.put("coupon_id", couponId)
        CacheMemoryStaticUtils.put("external",externalParam)
        CacheMemoryStaticUtils.put("callbackFunctionName", res_obj["callbackFunctionName"])
        CacheMemoryStaticUtils.put("type", res_obj["type"])
        ApiRequests.startPayRequest(this,pay_method,couponId,externalParam,type)
    }

    /**
     * Shows a loading popup for every request id except noLoadingRequestId. Any earlier popup is
     * dismissed first, so only one stays referenced. Nothing is shown once the activity is
     * finishing.
     */
    override fun start(requestId: Int) {
        LogUtils.d(tag+"-->start($requestId)-->$this")
        if(isLoadingEnable(requestId)) {
            val m_activity:Activity = activity!!
            if (!m_activity.isFinishing) {
                loadingPopup?.dismiss()
                loadingPopup = XPopup.Builder(m_activity).asLoading().apply { show() }
            }
        }
    }

    /**
     * Dismisses the popup under the same id and finishing checks as start, so a popup shown by
     * start is hidden here.
     */
    override fun end(requestId: Int) {
        LogUtils.dTag(tag, "end requestId:$requestId")
        if(isLoadingEnable(requestId)) {
            val m_activity: Activity = activity!!
            if (!m_activity.isFinishing) {
                LogUtils.d(tag+"-->end($requestId)-->$loadingPopup")
                loadingPopup?.dismiss()
            }
        }
    }

    /**
     * Only ApiException gets special handling. A failure of the section-image load (payRequestId)
     * shows a plain toast, and other ids branch on the server error code.
     */
    override fun error(throwable: Throwable?, requestId: Int) {
        LogUtils.dTag(tag, "error requestId:" + requestId + ", " + throwable?.message)
        if (throwable is ApiException) {
            when (requestId) {
                payRequestId -> {
                    ToastHelper.showToast("支付失败")
                }
                else -> {
                    when (throwable.errorCode) {
                        // teenager-mode restrictions
                        20151, 20152, 20153, 20160 -> {
                            val m_activity:Activity? = ActivityUtils.getTopActivity()
                            if (m_activity != null) {
                                val steps: String? = throwable.message?.replace("亲爱的宝贝", "亲爱的玩家",false)?.replace("当前已开启青少年模式", "你当前年龄未满16岁",false)
                                val popup = CommonCenterPopup(m_activity, "温馨提示", steps, "", "知道了")
                                popup.showPopup()
                            }
                        }
                        // real-name verification required
                        20150 -> {
                            val m_activity:Activity? = ActivityUtils.getTopActivity()
                            if (m_activity != null) {
                                val pop = RealNameAuthPopup(m_activity)
                                pop.showPopup()
                            }
                        }
                        // offers to contact customer service
                        20121 -> {
                            // as? gives null when the top activity is not a BaseActivity, and in
                            // that case no dialog appears.
                            val m_activity = ActivityUtils.getTopActivity() as? BaseActivity<*>
                            if (m_activity != null) {
                                val popup = CommonCenterPopup(
                                    m_activity,
                                    "温馨提示",
                                    throwable.message,
                                    "取消",
                                    "联系客服",
                                    onClick = {
                                        onServiceClick(this,it)
                                    })
                                popup.showPopup()
                            }
                        }
                        else -> {
                            // Any other code notifies subscribers through NoticeAYBPayFailEvent
                            // and toasts the server message.
                            LogUtils.dTag(tag, "error, t.errorCode: " + throwable.errorCode)
                            EventBus.getDefault().post(NoticeAYBPayFailEvent())
                            ToastHelper.showFailToast(throwable.message)
                        }
                    }
                }
            }
        } else {
            // Errors that are not ApiException still post the failure event so listeners learn the
            // request ended.
            LogUtils.dTag(tag, "error, t isnot ApiException")
            EventBus.getDefault().post(NoticeAYBPayFailEvent())
            if (!"pro".equals("pro",ignoreCase = true)) {
                ToastHelper.showFailToast(activity!!.resources.getString(R.string.service_error))
            }
        }
    }

    /**
     * Queried by start and end before they touch the loading popup.
     */
    override fun isLoadingEnable(requestId: Int): Boolean {
        return requestId != noLoadingRequestId
    }

    /**
     * Clears the keys cached by startPayWithType and routes by request id: 2 to WeChat, 3 to
     * Alipay, 7 straight to success; any other id does nothing beyond the cleanup.
     */
    fun dispatchPayResult(data: ResponseItem<JsonObject>?, requestId: Int) {
        CacheMemoryStaticUtils.remove("pay_method")
        CacheMemoryStaticUtils.remove("coupon_id")
        CacheMemoryStaticUtils.remove("external")
        when(requestId) {
            REQUEST_WECHAT -> launchWeixinPay(data)
            REQUEST_ALIPAY -> handleAliPayOrder(data)
            REQUEST_SUCCESS -> EventBus.getDefault().post(PayEvent(0))
        }
    }

    /**
     * Clears the keys cached by startPay and caches the reply's comment, goods_num and payable for
     * onPaySuccess; a reply with payable "600" is later reported as 600. Routing then works as in
     * dispatchPayResult.
     */
    fun dispatchGoodsResult(data: ResponseItem<JsonObject>?, requestId: Int) {
        CacheMemoryStaticUtils.remove("goods_code")
        CacheMemoryStaticUtils.remove("goods_num")
        CacheMemoryStaticUtils.remove("pay_method")
        CacheMemoryStaticUtils.remove("coupon_id")
        CacheMemoryStaticUtils.remove("st_games_param")
        CacheMemoryStaticUtils.put("comment", data?.data?.get("comment")?.asString)
        CacheMemoryStaticUtils.put("goods_num_int",data?.data?.get("goods_num")?.asString)
        CacheMemoryStaticUtils.put("payable",data?.data?.get("payable")?.asString)
        when(requestId) {
            REQUEST_WECHAT -> launchWeixinPay(data)
            REQUEST_ALIPAY -> handleAliPayOrder(data)
            REQUEST_SUCCESS -> EventBus.getDefault().post(PayEvent(0))
        }
    }

    /**
     * Only the give-up image load is checked: a non-empty image list ends quietly, while a null or
     * empty list toasts a failure. Replies with other ids are ignored.
     */
    fun verifyImages(dataResponse: ResponseItem<SectionImageBean>?, requestId: Int) {
        if(requestId == payRequestId) {
            if(dataResponse?.data?.images!=null && dataResponse.data?.images?.size!!>0) {
                return
            }
            ToastHelper.showFailToast("支付失败")
        }
    }

    /**
     * A reply without data does nothing. "success" runs onPaySuccess. "pending" from the
     * background query opens a confirm dialog, and "pending" from the dialog's own query
     * (queryRequestId) shows the message or a generic failure. Any other status also toasts the
     * message or a generic failure.
     */
    fun handlePayQueryResult(dataResponse: ResponseItem<JsonObject>?, m_order_no: String, requestId: Int) {
        val data = dataResponse?.data ?: return
        val status = data.get("status")?.asString
        val message = data.get("message")?.asString
        if ("success" == status) {
            onPaySuccess()
        } else {
            if ("pending" == status) {
                if (requestId == queryRequestId) {
                    if (!message.isNullOrEmpty()) {
                        ToastHelper.showFailToast(message)
                    } else {
                        ToastHelper.showFailToast("支付失败")
                    }
                    return
                }
                if (activity != null) {
                    // The dialog buttons go to onPayDialogClick with this order number, whose
                    // confirm path queries again under queryRequestId.
                    val popup = CommonCenterPopup(activity!!, "温馨提示", "支付完成后，请根据你支付的情况点击下方按钮",
                        "支付遇到问题", "支付完成",
                        onClick = {
                            onPayDialogClick(m_order_no,this,it)
                        })
                    popup.showPopup()
                }
            } else {
                if (!message.isNullOrEmpty()) {
                    ToastHelper.showFailToast(message)
                } else {
                    ToastHelper.showFailToast("支付失败")
                }
            }
        }
    }

    companion object {
        /**
         * These values serve both as pay_method codes and as the request ids matched in the
         * dispatch methods.
         */
        const val REQUEST_NONE = 0
        const val REQUEST_ONE = 1
        const val REQUEST_WECHAT = 2
        const val REQUEST_ALIPAY = 3
        const val REQUEST_SUCCESS = 7

        /**
         * Only a click on okTv calls closeHook; any other view is ignored.
         */
        private fun onServiceClick(manager: PayManager, view: View?) {
            if (view?.id == R.id.okTv) {
                ApiRequests.closeHook(manager)
            }
        }

        /**
         * okTv re-queries the order under queryRequestId, so a still-pending answer ends in a
         * toast rather than another dialog, and an empty order number skips the query. cancelTv
         * calls closeHook.
         */
        fun onPayDialogClick(m_order_no: String,manager: PayManager,  view: View?) {
            if (view?.id == R.id.okTv) {
                if (!TextUtils.isEmpty(m_order_no)) {
                    ApiRequests.queryPayOrder(manager, m_order_no, manager.queryRequestId)
                }
            } else if (view?.id == R.id.cancelTv) {
                ApiRequests.closeHook(manager)
            }
        }

        /**
         * getInstance builds the instance once under a lock and returns it to every caller; the
         * constructor stays public.
         */
        private val instance: Lazy<PayManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayManager() }

        @JvmStatic fun getInstance(): PayManager = instance.value
    }
}
