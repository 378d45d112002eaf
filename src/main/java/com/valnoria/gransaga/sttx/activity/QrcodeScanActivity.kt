/*
 * Scans a login QR code from the camera or from a picked image, takes its code query parameter and
 * starts a three-request chain: lockQrCode (301), then loadCloudToken (302) after a 200 reply,
 * then loginPlace (303) with the returned token. Camera analysis pauses as soon as a code is read.
 * It resumes two seconds later when the text has no code parameter, when the check reply is 4010
 * to 4012, or when one of the three requests errors. pendingCode carries the scanned code to the
 * final response, which posts a JYQSTScanLoginEvent and closes the page. Picked images are decoded
 * on a single worker thread, and the result is passed back to the main thread.
 */
package com.valnoria.gransaga.sttx.activity

import com.king.camera.scan.analyze.Analyzer
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import com.king.zxing.util.CodeUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.google.zxing.Result
import com.valnoria.gransaga.sttx.bean.JYQSTLoginBean
import com.valnoria.gransaga.sttx.event.JYQSTScanLoginEvent
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.ActivityQrcodeScanBinding
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import org.greenrobot.eventbus.EventBus
import listener.ClickCallback
import app.net.ApiRequests
import com.permissionx.guolindev.PermissionX
import com.king.zxing.analyze.QRCodeAnalyzer
import com.king.camera.scan.AnalyzeResult
import app.support.ToastHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 扫码登录页面
 */
class QrcodeScanActivity : BaseActivity<ActivityQrcodeScanBinding>(), CameraScan.OnScanResultCallback<Result> {
    /**
     * Null until initViews creates it; every use goes through ?., so calls made before then do
     * nothing.
     */
    private var cameraScanner: CameraScan<Result>? = null

    /**
     * Set in handleScanResult just before lockQrCode and read by onScanLoginResponse; a later scan
     * overwrites it.
     */
    private var pendingCode: String? = null

    override fun inflateBinding(inflater: LayoutInflater): ActivityQrcodeScanBinding {
        return ActivityQrcodeScanBinding.inflate(inflater)
    }

    override fun initViews() {
        // The !! requires the binding and its previewView to exist when initViews runs.
        cameraScanner = BaseCameraScan<Result>(this, getBinding()?.previewView!!)
        cameraScanner?.setAnalyzer(buildAnalyzer())
            ?.bindFlashlightView(getBinding()?.flashlightImg)
            ?.setOnScanResultCallback(this)
            ?.setPlayBeep(true)
        // The analyzer, flashlight view, callback and beep are all configured before the camera
        // starts.
        cameraScanner?.startCamera()
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // 识别出结果后暂停分析
        if (result.result.text != null){
            // Turning analysis off first stops later frames from calling back while the request
            // chain runs; resumeScan turns it back on.
            cameraScanner?.setAnalyzeImage(false)
            handleScanResult(result.result.text,true)
        }else{
            ToastHelper.showFailToast("二维码无法识别，请重试")
        }
    }

    /**
     * 点击手电筒按钮
     */
    private fun toggleTorch() {
        cameraScanner?.let {
            // The icon's selected state mirrors isTorchEnabled as read right after the toggle.
            it.enableTorch(!it.isTorchEnabled)
            getBinding()?.flashlightImg?.isSelected = it.isTorchEnabled
        }
    }

    /**
     * 创建扫描分析器
     */
    private fun buildAnalyzer(): Analyzer<Result> {
        val builder = DecodeConfig()
        // Limits decoding to QR code hints and to a scan area with ratio 0.8 and zero offsets
        // instead of the full frame.
        builder.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false).setAreaRectRatio(0.8f).setAreaRectVerticalOffset(0).setAreaRectHorizontalOffset(0);
        return QRCodeAnalyzer(builder)
    }

    override fun error(exception: Throwable?, requestId: Int) {
        // These ids mark the three login steps. A failure in any of them schedules scanning to
        // resume; other ids only reach the base handler.
        when (requestId) {
            REQUEST_SCAN_LOGIN, REQUEST_CHECK_CODE, REQUEST_TOKEN ->
                restartScanDelayed()
        }
        super.error(exception, requestId)
    }

    /**
     * Single thread created on first use, so picked images are decoded one at a time in submission
     * order.
     */
    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    fun runOnWorker(runnable: Runnable) {
        executor.execute(runnable)
    }

    /**
     * 处理扫描结果
     *
     * @param result  识别出的二维码内容
     * @param isPhoto 是否来自相册图片
     */
    fun handleScanResult(result: String, isPhoto: Boolean = false) {
        // The text is read as a URI; for example, text ending in ?code=abc gives code abc, and
        // text without that parameter gives null.
        val uri = Uri.parse(result)
        LogUtils.dTag(TAG, "host=" + uri.host + ", path=" + uri.path)
        val code = uri.getQueryParameter("code")
        if (code != null) {
            pendingCode = code
            // pendingCode is stored before the request so that the final login response can pair
            // it with the returned QR info.
            ApiRequests.lockQrCode(this@QrcodeScanActivity, code, REQUEST_SCAN_LOGIN)
        } else {
            ToastHelper.showFailToast("暂不支持识别当前二维码")
            // 延迟后恢复扫描
            restartScanDelayed()
        }
    }

    /**
     * 处理选择照片的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick that carries data under REQUEST_PICK_IMAGE reaches the decoder; a
        // cancelled picker does nothing.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    REQUEST_PICK_IMAGE ->
                        decodeImageFromIntent(data);
                }
            }
        }
    }

    override fun onDestroy() {
        // shutdown does not interrupt a decode that is already queued, so that decode still runs
        // to completion.
        releaseScanner()
        executor.shutdown()
        super.onDestroy()
    }

    fun pickImageWithPermission() {
        // Both storage permissions must be granted; a partial grant is treated as a refusal and
        // only shows a toast.
        PermissionX.init(this).permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request { allGranted, _, _ ->
            if (allGranted) {
                openImagePicker()
            } else {
                ToastHelper.showFailToast(getString(R.string.permission_storage))
            }
        }
    }

    override fun afterInit() {
        getBinding()?.backImg?.setOnClickListener(object : ClickCallback() {
            override fun onViewClick(view: View) {
                finish()
            }
        })
        getBinding()?.photoImg?.setOnClickListener(object : ClickCallback() {
            override fun onViewClick(view: View) {
                pickImageWithPermission()
            }
        })
        getBinding()?.flashlightImg?.setOnClickListener { toggleTorch() }

    }

    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        // The picked image comes back through onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }


    fun onTokenResponse(response: ResponseItem<JsonObject?>?) {
        if (response?.data == null) {
            return
        }
        // If the data object or the token string is missing, the chain stops here without a toast
        // and without resuming the scan.
        val token = response.data!!.get("token")?.asString ?: return
        ApiRequests.loginPlace(this@QrcodeScanActivity, token, REQUEST_TOKEN)
    }

    fun onScanLoginResponse(response: ResponseItem<JYQSTLoginBean?>?) {
        // 登录回调
        val qrCodeInfo = response?.data?.qrCodeInfo
        val code = pendingCode
        // The event needs both the reply's qrCodeInfo and the pending code.
        if (qrCodeInfo != null && code != null) {
            EventBus.getDefault()
                .post(
                    JYQSTScanLoginEvent(code, qrCodeInfo)
                )
        }
        // The page finishes even when no event was posted.
        finish()
    }

    fun onScanCodeResponse(response: ResponseItem<Any?>?) {
        // A null response returns with analysis still paused.
        if (response == null) {
            return
        }
        // 200 moves on to the cloud token request. 4010, 4011 and 4012 each show a toast and
        // schedule a resume. Any other code shows the server message without scheduling a resume.
        when (response.code) {
            200 ->
                ApiRequests.loadCloudToken(this@QrcodeScanActivity, REQUEST_CHECK_CODE)
            4010 -> {
                ToastHelper.showFailToast("参数错误")
                restartScanDelayed()
            }

            4011 -> {
                ToastHelper.showFailToast("二维码已超时")
                restartScanDelayed()
            }

            4012 -> {
                ToastHelper.showFailToast("二维码已失效")
                restartScanDelayed()
            }

            else -> ToastHelper.showFailToast(response.msg)
        }
    }

    fun decodeImageFromIntent(data: Intent) {
        try {
            // The bitmap is loaded on the main thread; only QR decoding moves to the worker. An
            // image that cannot be loaded is printed and reported like one with no QR code.
            val bitmap =  MediaStore.Images.Media.getBitmap(contentResolver, data.getData());
            // decodeBitmapAndScan runs on the worker and posts its result back to the UI thread.
            runOnWorker(Runnable { decodeBitmapAndScan(bitmap, this@QrcodeScanActivity) })
        } catch (e: Exception) {
            e.printStackTrace()
            handleDecodedResult(null, this)
        }
    }

    fun releaseScanner() {
        if (cameraScanner != null) {
            cameraScanner?.release()
        }
    }

    private fun restartScanDelayed() {
        // Analysis resumes 2000 ms later on the main thread through the static resumeScan.
        getMainHandler().postDelayed(
            Runnable { resumeScan(this@QrcodeScanActivity) },
            2000
        )
    }

    companion object {
        const val TAG = "QrcodeScanActivity"
        /**
         * Request code matched in onActivityResult for the image picker.
         */
        const val REQUEST_PICK_IMAGE = 1

        /**
         * 301, 302 and 303 tag the lockQrCode, loadCloudToken and loginPlace requests, in that
         * order; error() matches on them.
         */
        const val REQUEST_SCAN_LOGIN = 301

        const val REQUEST_CHECK_CODE = 302

        const val REQUEST_TOKEN = 303
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, QrcodeScanActivity::class.java))
        }

        /**
         * 恢复扫描分析
         */
        fun resumeScan(activity: QrcodeScanActivity) {
            activity.cameraScanner?.setAnalyzeImage(true)
        }

        fun decodeBitmapAndScan(bitmap: Bitmap?, activity: QrcodeScanActivity) {
            // A null bitmap skips parsing and yields null, which handleDecodedResult reports as
            // unreadable.
            val result = bitmap?.let { CodeUtils.parseQRCode(it) }
            // handleScanResult shows toasts and starts requests, so the result is handed back to
            // the main thread.
            activity.runOnUiThread(
                {handleDecodedResult(result, activity) }
            )
        }

        fun handleDecodedResult(result: String?, activity: QrcodeScanActivity) {
            if (result != null) {
                // Image results go through the same URI handling as camera results.
                activity.handleScanResult(result, true)
            } else {
                ToastHelper.showFailToast("二维码无法识别，请重试")
            }
        }
    }
}
