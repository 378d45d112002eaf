/*
 * Forwards each download task state event from the Aria scheduler to the matching MainActivity
 * method. setListener must run before any event arrives, or reading the lateinit activity field
 * throws.
 */
package com.valnoria.gransaga.sttx.activity

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * 下载任务状态回调代理，将各状态转发给 MainActivity
 */
class `MainActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var activity: MainActivity

    override fun setListener(value: Any) {
        // The cast throws ClassCastException for any listener object that is not a MainActivity.
        activity = value as MainActivity
    }

    override fun onTaskComplete(task: DownloadTask) {
        activity.onTaskComplete(task)
    }

    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        // The exception is dropped, so MainActivity receives only the task.
        activity.onTaskFail(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        activity.onTaskResume(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        activity.onTaskRunning(task)
    }

    override fun onTaskStart(task: DownloadTask) {
        activity.onTaskStart(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        activity.onTaskStop(task)
    }
}
