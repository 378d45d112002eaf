/*
 * Hosts one of two streaming video views inside an inflated layout and forwards game commands to
 * the one that matches the stored connection's gameType. startGame must be called first: it saves
 * the ConnectDetail, inflates the PgVideoView stub for gameType 2 or the SlyVideoView stub for any
 * other value, including null, and starts that view. Every other method reads the same stored
 * gameType, so calls made before startGame reach no view, because both references are still null.
 * Many commands act only on the SlyVideoView path and do nothing for gameType 2. Both views are
 * destroyed when a bound lifecycle reaches ON_DESTROY.
 */
package com.valnoria.gransaga.sttx.cloud.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.yungransaga.jyqst.R
import com.valvavia.sly.android.sdk.bean.CustomKeyBean
import com.valvavia.sly.android.sdk.bean.GameConfigInfo
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.util.LogUtils
import com.valvavia.sly.android.sdk.view.PgVideoView
import com.valvavia.sly.android.sdk.view.SlyVideoView

/**
 * 云游戏 界面
 */
class CloudGameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleObserver {

    /**
     * Created on the first startGame whose gameType is not 2 and reused after that; while it is
     * null, every call forwarded to it is skipped.
     */
    private var videoView: SlyVideoView? = null
    /**
     * Created on the first startGame with gameType 2 and kept for later starts; destroyed together
     * with videoView in onDestroy.
     */
    private var pgVideoView: PgVideoView? = null

    var videoWidth: Int = 0
    var videoHeight: Int = 0

    // gameType 为 2 时使用 PgVideoView，否则使用 SlyVideoView
    private var connectDetail: ConnectDetail? = null

    /**
     * Inflates the layout at construction so that both ViewStubs exist before startGame looks them
     * up by id.
     */
    init {
        initView()
    }

    /**
     * 绑定生命周期
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner?) {
        // A null owner or lifecycle is ignored; onDestroy then does not run automatically and must
        // be called directly to release the video views.
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    /**
     * 继续游戏
     */
    fun continueGame() {
        // A null connectDetail gives a null gameType, which falls to the SlyVideoView branch;
        // every routing method below follows the same rule.
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            pgVideoView?.continueGame()
        } else {
                videoView?.continueGame()
        }
    }

    /**
     * 自定义键位
     */
    fun setCustomKeys(customKeyBean: CustomKeyBean) {
        val gameType = connectDetail?.gameType
        // For gameType 2 this call has no effect; custom keys reach only the SlyVideoView.
        if (gameType == 2) {

        } else {
            videoView?.customSet(customKeyBean)
        }
    }

    fun dismiss(gameConfigInfo: GameConfigInfo?) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            pgVideoView?.dismiss(gameConfigInfo)
        } else {
            videoView?.dismiss(gameConfigInfo)

        }

    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.sly_cloud_game_view, this)
    }

    /**
     * 加载游戏存档
     */
    fun loadArchiveData(archiveId: Long) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {

        } else {
            videoView?.loadArchiveData(archiveId)
        }
    }

    /**
     * 退出游戏
     */
    fun exitGame() {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {

        } else {
            videoView?.loadingExitGame()

        }
    }

    /**
     * 获取存档列表
     */
    fun getArchiveListData() {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {

        } else {
            videoView?.getArchiveListData()

        }
    }

    /**
     * 获取游戏配置信息
     */
    fun getGameConfigInfo(): GameConfigInfo? {
        // Returns null when the selected view has not been created yet.
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            return pgVideoView?.getGameConfigInfo()
        }
        return videoView?.getGameConfigInfo()

    }

    /***
     * 修改按键透明度
     */
    fun setKeyTransparency(keyTransparency: Int) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.keyTransparencyChanged(keyTransparency)
        }

    }

    /**
     * 重连
     */
    fun reconnectGame() {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            pgVideoView?.reconnectGame()
        } else {
            videoView?.reconnectGame()
        }
    }

    /**
     * 请求键位配置的详细信息
     * @param configId Long
     */
    fun requestVbDetail(
        configId: Long, gameConfigInfo: GameConfigInfo? = null, customKeyBean: CustomKeyBean? = null
    ) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.requestMyVbDetail(configId, gameConfigInfo, customKeyBean)
        }
    }

    /**
     * 请求删除键位配置
     * @param configId Long
     */
    fun requestMyVbDelete(configId: Long) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.requestMyVbDel(configId)

        }
    }

    /**
     * 拉取键位配置列表
     */
    fun requestMyVbList(isOnLoadData: Boolean = false) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            // The flag becomes one of two request codes, 0x1012 when true and 0x1013 otherwise,
            // which are passed to SlyVideoView unchanged.
            videoView?.requestMyVbList(if (isOnLoadData) 0x1012 else 0x1013)
        }
    }

    /**
     * 保存键位配置信息
     */
    fun saveVbConfig(configId: Long?, mode: Int, name: String?, config: String?) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.requestMyVbSave(configId, mode, name, config)
        }
    }

    /**
     * Runs only after bindLifecycle has registered this view. Both views are destroyed whatever
     * the gameType, and a view that was never created is skipped by the safe call.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LogUtils.i("CloudGameView", "onDestroy")
        videoView?.destroy()
        pgVideoView?.destroy()
    }

    /**
     * 重新开始游戏
     */
    fun restartGame() {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            pgVideoView?.restartGame()
        } else {
            videoView?.restartGame()
        }
    }

    fun retryStartGame(eventObserver: EventObserver?) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.retryStartGame(eventObserver)
        }
    }

    fun saveArchiveData(archiveId: Long) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.saveArchiveData(archiveId)
        }
    }

    /**
     * Only records the size in the public fields; no layout is requested and neither video view is
     * told about it.
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
    }

    fun setNeedMute(needMute: Boolean) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            pgVideoView?.setNeedMute(needMute)
        } else {
            videoView?.setNeedMute(needMute)
        }
    }

    fun startGameUpNumber(
        accountName: String, accountPassword: String, rsaVersion: String
    ) {
        // gameType 2 returns before any call, so the account name, password and rsaVersion are
        // passed only to the SlyVideoView.
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            return
        }
        videoView?.startGameUpNumber(accountName, accountPassword, rsaVersion)

    }

    fun setScreenScaleType(screenScaleType: Int) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            pgVideoView?.setScreenScaleType(screenScaleType)
        } else {
            videoView?.setScreenScaleType(screenScaleType)
        }


    }

    fun startGame(connectDetail: ConnectDetail?, eventObserver: EventObserver?): Boolean? {
        // Saved before the branch so that every later command routes by this connection's
        // gameType, even if starting fails.
        this.connectDetail = connectDetail
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
            // The stub is inflated only while the field is null, because a ViewStub can be
            // inflated once; the inflated view replaces the stub, and later starts reuse it.
            if (null == pgVideoView) {
                val inflate = findViewById<ViewStub>(R.id.pg_view_stub).inflate()
                pgVideoView = inflate as PgVideoView
            }
            pgVideoView?.startFullScreen()

            // Returns the view's own startGame result; the nullable Boolean also covers a missing
            // view reference.
            return pgVideoView?.startGame(connectDetail?.connectInfo, eventObserver)
        } else {
            if (null == videoView) {
                val inflate = findViewById<ViewStub>(R.id.pc_view_stub).inflate()
                videoView = inflate as SlyVideoView
            }
            // Focus is requested so that key events are delivered to the SlyVideoView; the
            // PgVideoView branch does not request it.
            videoView?.isFocusable = true
            videoView?.isFocusableInTouchMode = true
            videoView?.requestFocus()
            videoView?.startFullScreen()
            return videoView?.startGame(connectDetail?.connectInfo, eventObserver)

        }
    }

    fun showKeyboard() {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {

        } else {
            videoView?.showKeyboard()
        }
    }

    fun showSoftInput() {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.showSoftInput()
        }
    }

    fun virtualKeyboardChanged(gameConfigInfo: GameConfigInfo?) {
        val gameType = connectDetail?.gameType
        if (gameType == 2) {
        } else {
            videoView?.virtualKeyboardChanged(gameConfigInfo)
        }
    }
}
