/*
 * A frame view that works as a single button for fetching and opening a game APK. If one of the
 * bean's package names is installed, a click launches it; otherwise the click goes through a Wi-Fi
 * prompt into handleDownloadAction. From there it asks for a URL over EventBus, starts a new Aria
 * task after a permission request, or acts on the existing task's state. taskId is the shared
 * state across these steps: -1 means no task. The onTask methods redraw the image and size text
 * from task progress, and the host context must be an Activity, in fact a BaseActivity.
 */
package com.valnoria.gransaga.sttx.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import listener.ClickCallback
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.bean.DownloadApkBean
import com.valnoria.gransaga.sttx.event.DownloadApkRequestEvent
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.DownloadViewBinding
import app.support.ToastHelper
import org.greenrobot.eventbus.EventBus
import com.permissionx.guolindev.PermissionX
import java.io.File

class DownloadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : VbFrameLayout<DownloadViewBinding>(context, attrs) {

    /**
     * Supplies the download url and the candidate package names; setting it rechecks installation
     * so the image can switch straight to the start-game picture.
     */
    private var apkBean: DownloadApkBean? = null
    fun setApkBean(apkBean: DownloadApkBean?) {
        this.apkBean = apkBean
        refreshPackageState()
    }

    /**
     * Written only by refreshPackageState, which stores the first installed package from the bean;
     * while it stays unset, clicks lead to the download path.
     */
    private var packageName: String? = null
    /**
     * Holds the id returned by Aria's create(); handleDownloadAction reads it and onTaskFail
     * resets it to -1 so the next click builds a fresh task.
     */
    var taskId = -1L

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        attachToParent: Boolean
    ): DownloadViewBinding {
        return DownloadViewBinding.inflate(inflater, container, attachToParent)
    }

    override fun initView() {
        viewBinding?.apply {
            apkImage?.setImageResource(R.mipmap.xzwzb_text)
            sizeText?.visibility = View.GONE
        }
        // The listener covers the whole view, so every click first decides between launching and
        // downloading.
        setOnClickListener(object : ClickCallback() {
            override fun onViewClick(view: View?) {
                if (AppUtils.isAppInstalled(packageName)) {
                    AppUtils.launchApp(packageName)
                } else {
                    if (!NetworkUtils.isWifiConnected()) {
                        CommonCenterPopup(
                            context,
                            "下载提醒",
                            "当前非WIFI网络，是否继续下载？",
                            "取消下载",
                            "继续下载",
                            onClick = { view ->
                                when (view?.id) {
                                    // Only the confirm button continues; any other button just
                                    // closes the popup without downloading.
                                    R.id.okTv -> {
                                        handleDownloadAction()
                                    }
                                }
                            }
                        ).showPopup()
                    } else {
                        handleDownloadAction()
                    }
                }
            }
        })
    }

    private fun handleDownloadAction() {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.showFailToast("当前网络不可用")
            return
        }
        // With no url, an event is posted to ask for the bean, and nothing downloads on this
        // click.
        if (TextUtils.isEmpty(apkBean?.url)) {
            EventBus.getDefault().post(DownloadApkRequestEvent())
        } else {
            // No task yet, so permissions are requested first and the task is created in the
            // request callback.
            if (taskId == -1L) {
                requestStoragePermission()
            } else {
                val downloadEntity = Aria.download(context).load(taskId).entity
                // Dispatch on the stored task state: resume, finish (launch/install) or stop
                when (downloadEntity.state) {
                    2 -> {
                        Aria.download(context).load(taskId).resume()
                    }

                    // The package list is rechecked first, because the app may have been installed
                    // since the bean was set; if none is found, the downloaded file at the
                    // entity's path is installed.
                    1 -> {
                        refreshPackageState()
                        if (!AppUtils.isAppInstalled(packageName)) {
                            AppUtils.installApp(downloadEntity.filePath)
                        } else {
                            AppUtils.launchApp(packageName)
                        }
                    }

                    // States 4 to 6 stop the task, state 2 resumes it, and any other state leaves
                    // the click without effect.
                    4, 5, 6 -> {
                        Aria.download(context).load(taskId).stop()
                    }
                }
            }
        }
    }

    /**
     * Saves to the app's external Downloads directory, or to internal filesDir when that is null,
     * always under the same file name; ignoreFilePathOccupy allows a new task to take the path of
     * an earlier one.
     */
    private fun startDownloadTask() {
        Aria.download(context)
            .load(apkBean?.url)
            .setFilePath("${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath ?: context.filesDir.absolutePath}${File.separator}JYQST_com.valnoria.gransaga.apk")
            .ignoreCheckPermissions()
            .ignoreFilePathOccupy()
            .create().apply {
                // The task id from create() is kept so later clicks act on this task instead of
                // creating another.
                taskId = this
                LogUtils.dTag(TAG, "startDownloadTask", taskId, apkBean?.url)
            }
    }

    /**
     * The cast requires the view to sit directly in a BaseActivity; the task is started whatever
     * the result, with a toast when not every permission was granted.
     */
    fun requestStoragePermission() {
        PermissionX.init(context as BaseActivity<*>)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { all, _, _ ->
                if (!all) {
                    ToastHelper.showFailToast(context.resources.getString(R.string.permission_storage))
                }
                startDownloadTask()
            }
    }

    fun onTaskStart(task: DownloadTask) {
        LogUtils.dTag(
            TAG,
            "onTaskStart, ${task.state}, ${task.convertCurrentProgress}, ${task.convertFileSize}"
        )
        viewBinding?.apply {
            apkImage?.setImageResource(R.mipmap.downloading_text)
            sizeText?.visibility = View.VISIBLE
            sizeText?.text =
                "${task.convertCurrentProgress.uppercase()}/${task.convertFileSize.uppercase()}"
        }
    }

    fun onTaskStop(task: DownloadTask) {
        LogUtils.dTag(
            TAG,
            "onTaskStop, ${task.state}, ${task.convertCurrentProgress}, ${task.convertFileSize}"
        )
        viewBinding?.apply {
            apkImage?.setImageResource(R.mipmap.pause_text)
            sizeText?.visibility = View.VISIBLE
            sizeText?.text =
                "${task.convertCurrentProgress.uppercase()}/${task.convertFileSize.uppercase()}"
        }
    }

    fun onTaskResume(task: DownloadTask) {
        LogUtils.dTag(
            TAG,
            "onTaskResume, ${task.state}, ${task.convertCurrentProgress}, ${task.convertFileSize}"
        )
        viewBinding?.apply {
            apkImage?.setImageResource(R.mipmap.downloading_text)
            sizeText?.visibility = View.VISIBLE
            sizeText?.text =
                "${task.convertCurrentProgress.uppercase()}/${task.convertFileSize.uppercase()}"
        }
    }

    /**
     * Only the size text changes here, so the image set by onTaskStart or onTaskResume stays in
     * place.
     */
    fun onTaskRunning(task: DownloadTask) {
        viewBinding?.apply {
            sizeText?.visibility = View.VISIBLE
            sizeText?.text =
                "${task.convertCurrentProgress.uppercase()}/${task.convertFileSize.uppercase()}"
        }
    }

    /**
     * Removing the record and resetting taskId makes the next click follow the taskId == -1 path
     * and download again.
     */
    fun onTaskFail(task: DownloadTask) {
        LogUtils.dTag(
            TAG,
            "onTaskFail, ${task.state}, ${task.convertCurrentProgress}, ${task.convertFileSize}"
        )
        ToastHelper.showFailToast("下载失败，请重新下载")
        Aria.download(context).load(taskId).removeRecord()
        taskId = -1L
        viewBinding?.apply {
            apkImage?.setImageResource(R.mipmap.retry_download)
            sizeText?.visibility = View.GONE
        }
    }

    /**
     * taskId is kept, so the next click finds the stored state 1 and installs or launches.
     */
    fun onTaskComplete(task: DownloadTask) {
        LogUtils.dTag(
            TAG,
            "onTaskComplete, ${task.state}, ${task.convertCurrentProgress}, ${task.convertFileSize}"
        )
        viewBinding?.apply {
            apkImage?.setImageResource(R.mipmap.install_game_text)
            sizeText?.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The hosting Activity, not this view, is registered with Aria, and the registration is
        // dropped on detach.
        Aria.download(context as Activity).register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Aria.download(context as Activity).unRegister()
    }

    /**
     * Errors go to the hosting BaseActivity and are ignored when the context is of another type.
     */
    override fun error(throwable: Throwable?, requestCode: Int) {
        (context as? BaseActivity<*>)?.error(throwable, requestCode)
    }

    /**
     * Stops at the first installed package in list order; when none is installed, packageName and
     * the image stay as they were.
     */
    fun refreshPackageState() {
        apkBean?.packageX?.forEach { pkg ->
            if (AppUtils.isAppInstalled(pkg)) {
                packageName = pkg
                viewBinding?.apkImage?.setImageResource(R.mipmap.start_game_text)
                return
            }
        }
    }

    fun removeAllTasks() {
        // Clears every Aria download task, including tasks not started by this view.
        Aria.download(context).removeAllTask(false)
    }

    companion object {
        const val TAG = "DownloadView"
    }
}
