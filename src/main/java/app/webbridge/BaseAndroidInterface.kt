/*
 * Bridge object whose @JavascriptInterface methods a WebView page calls to show toasts, read
 * device, header, client, user and version data, sign request parameters, open links and check for
 * Alipay. Inputs arrive as JSON strings that Gson parses into maps, and results return as JSON or
 * plain strings, mostly logged first. The activity property supplies the context for building
 * headers and starting a new WebViewActivity.
 */
package app.webbridge

import android.os.Build
import android.webkit.JavascriptInterface
import app.net.ApiRequests
import app.support.AppHelper
import app.support.AppPreferences
import app.support.ParamEncoder
import app.support.ToastHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.activity.WebViewActivity

open class BaseAndroidInterface(open var activity: BaseActivity<*>) {

    /**
     * 展示短暂提示
     *
     * @param json
     * {
     *     "type": 0,        //0:默认轻提示；1：操作成功；2：操作失败。默认为轻提示。
     *     "info": "网络出错X_X"
     * }
     */
    @JavascriptInterface
    fun showToast(json: String) {
        // If Gson parses the input to null, the method returns without showing anything.
        val jsonObj = GsonUtils.fromJson(json, MutableMap::class.java) as MutableMap<String, Any?>? ?: return
        LogUtils.d("BaseAndroidInterface -> showToast json:$json")
        // Gson reads JSON numbers as Double, hence the Number cast; type 1 shows a success toast,
        // 2 a failure toast, 0 or a missing type a plain toast, and any other value shows nothing.
        when((jsonObj["type"] as Number?)?.toInt() ?: 0) {
            1 -> ToastHelper.showSuccessToast(jsonObj["info"] as String?)
            2 -> ToastHelper.showFailToast(jsonObj["info"] as String?)
            0 -> ToastHelper.showToast(jsonObj["info"] as String?)
        }

    }

    /**
     * 获取设备信息
     *
     * @return
     * {
     *     "device_type": "OPPO CPH2025",           // 设备型号
     *     "device_version": "14",                  // 系统版本
     *     "network_type": "5G",                    // 网络类型
     * }
     */
    @JavascriptInterface
    fun getDeviceInfo(): String? {
        val deviceInfo = hashMapOf<String, String?>()
        val os = Build.VERSION.RELEASE ?: "UNKNOWN"
        // Manufacturer and model are joined with no separator between them.
        val device = "${Build.MANUFACTURER}${Build.MODEL}"
        // Any network type other than the five listed is reported as UNKNOWN.
        val net = when(NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_2G -> "2G"
            NetworkUtils.NetworkType.NETWORK_3G -> "3G"
            NetworkUtils.NetworkType.NETWORK_4G -> "4G"
            NetworkUtils.NetworkType.NETWORK_5G -> "5G"
            NetworkUtils.NetworkType.NETWORK_WIFI -> "WIFI"
            else -> "UNKNOWN"
        }

        deviceInfo["device_type"] = device
        deviceInfo["device_version"] = os
        deviceInfo["network_type"] = net
        val deviceInfoStr = GsonUtils.toJson(deviceInfo)
        LogUtils.d("BaseAndroidInterface ->  -> deviceInfo $deviceInfoStr")
        return deviceInfoStr
    }

    /**
     * 获取http请求的header
     *
     * @return header 的 json 字符串
     */
    @JavascriptInterface
    fun getHttpHeader(): String? {
        val headers = ApiRequests.buildHeaders(activity)
        val headersStr = GsonUtils.toJson(headers)
        LogUtils.d("BaseAndroidInterface -> getHttpHeader:$headersStr")
        return headersStr
    }

    /**
     * 获取签名参数
     *
     * @param json 待签名的参数，"isToken" 与 "isChannel" 不参与签名
     * @return 签名后参数的 json 字符串
     */
    @JavascriptInterface
    fun getSignParams(json: String): String? {
        val params = GsonUtils.fromJson(json, MutableMap::class.java) as MutableMap<String, Any?>
        // isToken is read as a string; toBoolean gives true only for "true" in any letter case,
        // and a missing key means false.
        val isToken = ((params["isToken"] as String?)?.toBoolean()) ?: false
        // Both flags are removed before signing, so they never enter the signed map that is
        // returned.
        params.remove("isToken")
        params.remove("isChannel")
        val signParams = ParamEncoder.sign(params, isToken)
        val signParamsStr = GsonUtils.toJson(signParams)
        LogUtils.d("BaseAndroidInterface -> getSignParams $signParamsStr")
        return signParamsStr
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    fun getUserInfo(): String? {
        LogUtils.d("BaseAndroidInterface -> getUserInfo")
        // The stored user string is returned as it is, with no parsing or conversion.
        return AppPreferences.user
    }

    /**
     * 获取客户端信息
     */
    @JavascriptInterface
    fun getClientInfo(): String {
        val clientInfo = GsonUtils.toJson(ApiRequests.buildDsspReport())
        LogUtils.d("BaseAndroidInterface -> getClientInfo:$clientInfo")
        return clientInfo!!
    }

    /**
     * 获取版本名称
     */
    @JavascriptInterface
    fun getVersionName(): String? {
        return AppUtils.getAppVersionName()
    }

    /**
     * 当前标识
     */
    @JavascriptInterface
    fun getVersionType(): String {
        return "0"
    }

    /**
     * 打开链接
     * @param json
     * {
            "url" : "https://xxx.xxx"
        }
     */
    @JavascriptInterface
    fun openLink(json: String) {
        val jsonObj = GsonUtils.fromJson(json, MutableMap::class.java) as MutableMap<String, Any?>? ?: return
        LogUtils.d("BaseAndroidInterface -> openLink json:$json")
        // A missing url passes an empty string to WebViewActivity.start.
        WebViewActivity.start(activity, jsonObj["url"] as String? ?: "")
    }

    /**
     * 是否已安装支付宝
     * @return
     * 1 已安装
     * 0 未安装
     */
    @JavascriptInterface
    fun isAliPayInstall(): String {
        // The answer goes back as the string "1" or "0", not as a boolean.
        if (AppHelper.isAlipayInstalled()) {
            LogUtils.d("BaseAndroidInterface -> isAliPayInstall, return 1")
            return "1"
        }
        LogUtils.d("BaseAndroidInterface -> isAliPayInstall, return 0")
        return "0"
    }
}
