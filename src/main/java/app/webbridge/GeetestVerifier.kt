/*
 * Drives a Geetest captcha and hands the solved challenge to a caller. initGeetest must run first
 * to build the SDK helper and its config; verifyWithCallback then stores the callback and starts
 * the custom flow, whose button click requests registration data through ApiRequests with this
 * object as the ViewCallback. loadChallenge feeds that data to the SDK, and onDialogResult copies
 * the three result fields into the GeetestBean and passes it to the callback. release destroys the
 * helper and drops the bean and config.
 */
package app.webbridge

import android.content.Context
import app.net.ApiRequests
import app.net.ViewCallback
import app.support.ToastHelper
import com.blankj.utilcode.util.LogUtils
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.geetest.sdk.utils.GT3ServiceNode
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valnoria.gransaga.sttx.bean.GeetestBean
import com.valnoria.gransaga.sttx.http.ResponseItem
import org.json.JSONException
import org.json.JSONObject

open class GeetestVerifier(var context: Context) : ViewCallback{

    private var geetestUtils: GT3GeetestUtils? = null
    private var configBean: GT3ConfigBean? = null
    /**
     * Replaced by each loadChallenge call and filled in by onDialogResult; while it is null, a
     * dialog result is dropped and the callback is not called.
     */
    private var geetestBean: GeetestBean? = null
    /**
     * Set by verifyWithCallback and not cleared by release.
     */
    private var callback: ((GeetestBean) -> Unit)? = null

    fun release() {
        geetestUtils?.destory()
        geetestBean = null
        configBean = null
    }

    fun initGeetest() {
        geetestUtils = GT3GeetestUtils(context)

        // 配置bean文件
        configBean = GT3ConfigBean()

        // 设置验证模式，1：bind，2：unbind
        configBean?.pattern = 1
        // 设置点击灰色区域是否消失
        configBean?.canceledOnTouchOutside = false
        // 设置语言，如果为null则使用系统默认语言
        configBean?.lang = null
        // 设置加载webview超时时间，单位毫秒
        configBean?.timeout = 10000
        // 设置webview请求超时(用户点选或滑动完成，提交数据)，单位毫秒
        configBean?.webviewTimeout = 10000
        // 设置服务节点
        configBean?.gt3ServiceNode = GT3ServiceNode.NODE_IPV6
        configBean?.listener = object : GT3Listener() {
            /**
             * 验证结果的回调，解析结果并回传 GeetestBean
             * @param result
             */
            override fun onDialogResult(result: String) {
                super.onDialogResult(result)

                LogUtils.d("GeetestUtils-->" + "onDialogResult-->" + result)
                // The result is parsed as a JSON object, and its challenge, seccode and validate
                // strings are copied into the current bean.
                val jsonObj = JsonParser.parseString(result).asJsonObject
                geetestBean?.geetestChallenge = jsonObj.get("geetest_challenge").asString
                geetestBean?.geetestSeccode = jsonObj.get("geetest_seccode").asString
                geetestBean?.geetestValidate = jsonObj.get("geetest_validate").asString
                geetestUtils?.dismissGeetestDialog()
                // The callback runs only when both a bean and a callback are present.
                geetestBean?.let { callback?.invoke(it) }
            }

            /**
             * 点击验证按钮的回调
             */
            override fun onButtonClick() {
                // Each tap on the verify button requests registration data from ApiRequests,
                // passing this verifier as the ViewCallback.
                ApiRequests.registerSenseBoot(this@GeetestVerifier, 0)
            }

            /**
             * 验证弹窗准备完成
             *
             * @param duration
             */
            override fun onDialogReady(duration: String) {
                LogUtils.d("GeetestUtils-->onDialogReady")
            }

            /**
             * 验证成功的回调
             *
             * @param result
             */
            override fun onSuccess(result: String) {
                LogUtils.d("GeetestUtils-->" + "onSuccess-->" + result)
            }

            /**
             * 验证失败，提示错误信息
             *
             * @param gt3ErrorBean
             */
            override fun onFailed(gt3ErrorBean: GT3ErrorBean) {
                // A failure only shows the SDK's error description; the stored callback is not
                // called.
                ToastHelper.showFailToast(gt3ErrorBean.errorDesc)
            }

            override fun onClosed(status: Int) {
                LogUtils.d("GeetestUtils-->" + "onClosed-->" + status)
            }

            override fun onStatistics(result: String) {
                LogUtils.d("GeetestUtils-->" + "onStatistics-->" + result)
            }

            /**
             * @param code
             */
            override fun onReceiveCaptchaCode(code: Int) {
                LogUtils.d("GeetestUtils-->" + "onReceiveCaptchaCode-->" + code)
            }
        }
        geetestUtils?.init(configBean)
    }

    fun verifyWithCallback(callback: (GeetestBean) -> Unit) {
        this.callback = callback
        // If initGeetest has not run, geetestUtils is null and no flow starts, although the
        // callback is still stored.
        geetestUtils?.startCustomFlow()
    }

    @Throws(JSONException::class)
    fun loadChallenge(response: ResponseItem<JsonObject>?) {
        // A fresh bean for each challenge, so fields from an earlier result never carry over into
        // it.
        geetestBean = GeetestBean()
        geetestBean?.geetestStatus =
            response?.data?.get("status")?.asString
        // With a null response or null data, toString yields "null" and the JSONObject constructor
        // throws the declared JSONException before getGeetest runs.
        configBean?.api1Json =
            JSONObject(response?.data.toString())
        // Continues the SDK flow using the api1Json just placed on configBean; without initGeetest
        // both helper and config are null and nothing happens.
        geetestUtils?.getGeetest()
    }
}
