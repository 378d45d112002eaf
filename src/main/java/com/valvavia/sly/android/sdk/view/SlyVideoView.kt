/*
 * Hosts the game stream and, above it, the layer of placed controls; the app drives the session
 * through this view. onTouch turns touches on the video into mouse packets. place() gives each
 * placed control a listener that turns its presses into keyboard, mouse or pad packets sent
 * through mVideoView. A layout travels as a list of VirtualKey: addVirtualKey builds views from it
 * and covertVirtualKey reads a view back, and both keep margins as fractions of the layer size so
 * a layout fits any screen. Config changes reach the engine through mEngine.dismiss; the layout is
 * loaded after start-up success and saved when edit mode ends.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lxj.xpopup.XPopup
import com.valvavia.internetbar.sdk.input.RelativeTouchContext
import com.valvavia.internetbar.sdk.input.TouchContext
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.bean.CustomKeyBean
import com.valvavia.sly.android.sdk.bean.GameConfigInfo
import com.valvavia.sly.android.sdk.bean.KeyPressBean
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup
import com.valvavia.sly.android.sdk.popup.SoftInputPopup
import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.EncodeUtils
import com.valvavia.sly.android.sdk.util.GsonUtils
import com.valvavia.sly.android.sdk.util.HttpUtils
import com.valvavia.sly.android.sdk.util.NetworkByteOrderUtils
import org.json.JSONObject

/**
 * 端游（PC 游戏）画面. The session itself (connect info, signalling, WebRTC, heartbeat, host
 * replies, stats) runs in an inner PgVideoView; this view adds the PC input on top of it: touches
 * on the video are mouse input (mouse model 1 touch-pad, 2 click where touched), and a layer of
 * placed virtual controls (keys, mouse keys, rockers, wheels, toolbars, pad keys) sends their
 * packets. showKeyboard() switches the layer to edit mode (drag, tap = ConfigVirtualKeyPopup,
 * the gamepad panel adds pad controls); leaving edit mode saves the layout (Base64 of
 * VirtualKeyList) in the game config under "vk".
 * Game-side operations without a binary packet (archives, exit while loading, account fill-in,
 * typed text) go to the host as JSON text on the data channel: {"op": ..., ...}.
 */
class SlyVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnTouchListener {

    /**
     * Runs the session; every packet in this class goes through its mVideoView.
     */
    private val mEngine = PgVideoView(context)
    val mVideoView: WebrtcVideoView = mEngine.mVideoView
    /**
     * destroy clears every callback queued on it.
     */
    val mHandler = Handler(Looper.getMainLooper())
    var mKeyboardUtil: KeyboardUtil? = KeyboardUtil()
    /**
     * Pad id written into the rocker packets.
     */
    var mPadId = 0
    /**
     * 1 feeds touches to RelativeTouchContext; 2 sends absolute clicks. applyConfig sets it, with
     * 1 when there is no config.
     */
    var currentMouseModel = 1
    /**
     * The control being rebuilt by a merge; finishMerge consumes and clears it.
     */
    var currentEditVk: VirtualKey? = null

    private val mKeyLayer = FrameLayout(context)
    private var mPadPanel: GamePadPanelView? = null
    private var mEventObserver: EventObserver? = null
    private var mConnectInfo: ConnectInfo? = null
    private var mEditMode = false
    private var mMerging = false
    /**
     * Picked controls in tap order; that order becomes the order of the combined keys.
     */
    private val mMergeKeys = ArrayList<BaseFloatView>()
    /**
     * One slot each for pointer indexes 0 and 1; further pointers are ignored.
     */
    private val mTouchContexts = arrayOfNulls<TouchContext>(2)

    init {
        // The key layer is added second, so it draws above the video and gets touches first.
        addView(mEngine, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mKeyLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Renames the property getter on the JVM so it does not clash with the explicit
     * getGameConfigInfo below.
     */
    @get:JvmName("gameConfigInfo")
    val gameConfigInfo: GameConfigInfo?
        get() = mEngine.gameConfigInfo

    fun getGameConfigInfo(): GameConfigInfo? = gameConfigInfo

    fun startGame(connectInfo: ConnectInfo?, eventObserver: EventObserver?): Boolean {
        mConnectInfo = connectInfo
        mEventObserver = eventObserver
        // Wraps the app's observer so that the saved layout is loaded after start-up success. With
        // a null observer nothing is wrapped, and no layout loads.
        val observer = eventObserver?.let { app ->
            object : EventObserver by app {
                override fun onStartUpSuccess(json: JSONObject) {
                    app.onStartUpSuccess(json)
                    loadSavedLayout()
                }
            }
        }
        val started = mEngine.startGame(connectInfo, observer)
        if (started) {
            // Video touches are handled only once the engine has started.
            mVideoView.setOnTouchListener(this)
        }
        return started
    }

    fun retryStartGame(eventObserver: EventObserver?) {
        destroy()
        // Strips a leading "Bearer " from the stored token before starting again.
        mConnectInfo?.token = mConnectInfo?.token?.removePrefix("Bearer ")
        startGame(mConnectInfo, eventObserver)
    }

    fun startFullScreen() = mEngine.startFullScreen()
    fun continueGame() = mEngine.continueGame()
    fun reconnectGame() = mEngine.reconnectGame()
    fun restartGame() = mEngine.restartGame()
    fun setNeedMute(needMute: Boolean) = mEngine.setNeedMute(needMute)
    fun setScreenScaleType(screenScaleType: Int) = mEngine.setScreenScaleType(screenScaleType)

    fun destroy() {
        mHandler.removeCallbacksAndMessages(null)
        mEngine.destroy()
    }

    fun dismiss(gameConfigInfo: GameConfigInfo?) {
        mEngine.dismiss(gameConfigInfo)
        applyConfig(gameConfigInfo)
    }

    private fun applyConfig(config: GameConfigInfo?) {
        // A null config or a null mouseModel falls back to model 1.
        currentMouseModel = config?.mouseModel ?: 1
    }

    // ---- mouse on the video ----

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val index = event.actionIndex
        // Model 2 follows the first pointer only. Down sends a move to the point and then button 1
        // with state 1, move sends moves, and up or cancel sends button 1 with state 0.
        if (currentMouseModel == 2) {
            if (index != 0) return true
            // Maps view coordinates to stream coordinates, then narrows them to the shorts the
            // mouse packet holds.
            val x = AppUtils.getCalculateX(event.x.toInt(), mVideoView).toShort()
            val y = AppUtils.getCalculateY(event.y.toInt(), mVideoView).toShort()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(0x20010b, 2, 0, x, y, 0, 0))
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(0x20010b, 1, 1, x, y, 0, 1))
                }
                MotionEvent.ACTION_MOVE -> mVideoView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(0x20010b, 2, 0, x, y, 0, 0))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(0x20010b, 1, 1, x, y, 0, 0))
            }
            return true
        }
        // Touch-pad mode: at most two pointers, each with its own context built at down and
        // dropped at up.
        if (index > 1) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Built from the video size at the time of the touch, so each gesture uses the
                // current size.
                val touch = RelativeTouchContext(index, mVideoView.width.toFloat(), mVideoView.height.toFloat(), mVideoView, gameConfigInfo)
                mTouchContexts[index] = touch
                touch.touchDownEvent(event.getX(index).toInt(), event.getY(index).toInt(), true)
            }
            // A move carries every pointer, so each of the first two is sent to its slot.
            MotionEvent.ACTION_MOVE -> for (i in 0 until minOf(event.pointerCount, 2)) {
                mTouchContexts[i]?.touchMoveEvent(event.getX(i).toInt(), event.getY(i).toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                mTouchContexts[index]?.touchUpEvent(event.getX(index).toInt(), event.getY(index).toInt())
                mTouchContexts[index] = null
            }
            // Cancel ends every open gesture and empties both slots.
            MotionEvent.ACTION_CANCEL -> for (i in mTouchContexts.indices) {
                mTouchContexts[i]?.cancelTouch()
                mTouchContexts[i] = null
            }
        }
        return true
    }

    fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(20)
    }

    // ---- the layer of virtual controls ----

    private val layerControls: List<BaseFloatView>
        get() = (0 until mKeyLayer.childCount).mapNotNull { mKeyLayer.getChildAt(it) as? BaseFloatView }

    /**
     * hScale and vScale are fractions of the layer size, and 0 for both means never placed, so the
     * control goes to the default spot. Rockers below type 304 are stored by their centre, so half
     * their size is taken off. With w 2000, hScale 0.25 and halfIntervalSize 100, leftMargin is
     * 400.
     */
    private fun place(view: BaseFloatView, hScale: Float, vScale: Float, alpha: Int) {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val w = mKeyLayer.width
        val h = mKeyLayer.height
        if (hScale == 0F && vScale == 0F) {
            if (view is VirtualRockerView) {
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.rocker_left_margin)
                params.topMargin = resources.getDimensionPixelSize(R.dimen.rocker_top_margin)
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.topMargin = resources.getDimensionPixelSize(R.dimen.key_top_margin)
            }
        } else if (view is VirtualRockerView && view.type < 304) {
            params.leftMargin = (hScale * w - view.halfIntervalSize).toInt()
            params.topMargin = (vScale * h - view.halfIntervalSize).toInt()
        } else {
            params.leftMargin = (hScale * w).toInt()
            params.topMargin = (vScale * h).toInt()
        }
        // Every control gets the layer's alpha, the current mode and the edit tap handler.
        // MouseViewNew is matched before KeyPressViewNew because it is a subclass; NoRuleView
        // falls into the keyboard branch.
        view.setAlpha(alpha)
        view.isEditMode = mEditMode
        view.setOnEditListener { onControlTapped(it) }
        when (view) {
            is MouseViewNew -> view.onMouseKeyListener = ClickMouseTouchListener(view.type, this, view)
            is VirtualWheelView -> view.onWheelKeyListener = keyOfListListener
            is KeyPressViewNew -> view.onTouchKeyListener = AddKeyboardTouchListener(view, this)
            is VirtualToolbarView -> view.onTouchKeyListener = keyOfListListener
            is VirtualRockerView -> view.setOnRockerListener { rocker, x, y ->
                val left = rocker.type == 302 || rocker.type == 304
                mVideoView.sendDcMessage(NetworkByteOrderUtils.sendUpdatePadMessage(
                    0x200010, mPadId, 0, if (left) x else 0, if (left) y else 0,
                    if (left) 0 else x, if (left) 0 else y, 0, 0, 0, false))
            }
        }
        mKeyLayer.addView(view, params)
    }

    /** A key of a wheel or toolbar is sent like a placed key of its type. */
    private val keyOfListListener = object : VirtualToolbarView.OnTouchKeyListener {
        override fun onActionDown(virtualKey: VirtualKey) = pressKey(virtualKey, true)
        override fun onActionUp(virtualKey: VirtualKey) = pressKey(virtualKey, false)
    }

    /**
     * Builds a view that is never added to the layout, only to reuse the placed-key listener.
     * Types 200-299 go out as mouse buttons and the rest as keyboard keys with vibration.
     */
    private fun pressKey(vk: VirtualKey, down: Boolean) {
        if (vk.type in 200 until 300) {
            val mouse = MouseViewNew(context, vk.type, vk.labelOne, vk.labelTwo, false, false, 1)
            val listener = ClickMouseTouchListener(vk.type, this, mouse)
            if (down) listener.onActionDown(false) else listener.onActionUp(false)
        } else {
            val key = KeyPressViewNew(context, vk.type)
            key.setText(vk.primaryCode, vk.labelOne, vk.labelTwo, false, false, vk.combinationWheel, vk.mode)
            val listener = AddKeyboardTouchListener(key, this)
            if (down) listener.onActionDown(false, true) else listener.onActionUp(false)
        }
    }

    fun addVirtualKey(virtualKeyList: List<VirtualKey>, keyTransparency: Int, isKeyIcon: Boolean, isKeyExplain: Boolean, clearFirst: Boolean) {
        if (clearFirst) mKeyLayer.removeAllViews()
        // Transparency in steps of 5: 20 gives 155, and anything above 51 goes negative and
        // setAlpha clamps it to 0.
        val alpha = 255 - keyTransparency * 5
        for (vk in virtualKeyList) {
            // Type ranges pick the view: 200s mouse, 300s rocker, 400s wheel, 500-503 pad trigger
            // and bumper, 600s toolbar, and everything else a plain key.
            val view: BaseFloatView = when (vk.type) {
                in 200 until 300 -> MouseViewNew(context, vk.type, vk.labelOne, vk.labelTwo, isKeyIcon, isKeyExplain, vk.mode)
                in 300 until 400 -> VirtualRockerView(context, vk.type, width, height).also {
                    it.openLeftHalfScreenRocker = vk.isOpenLeftHalfScreenRocker
                    it.openRightHalfScreenRocker = vk.isOpenRightHalfScreenRocker
                }
                in 400 until 500 -> VirtualWheelView(context, vk.type).also {
                    it.setWheelKeys(vk.combinationWheel, vk.labelOne, vk.labelTwo, isKeyIcon, isKeyExplain)
                    it.keyModel = vk.mode
                }
                in 500 until 504 -> NoRuleView(context, vk.type).also {
                    it.setText(vk.labelOne, vk.labelTwo, isKeyIcon, isKeyExplain, vk.mode, vk.uiStyle)
                }
                in 600 until 700 -> VirtualToolbarView(context, vk.type).also {
                    it.setToolbarKeys(vk.combinationWheel, isKeyIcon, isKeyExplain)
                }
                else -> KeyPressViewNew(context, vk.type).also {
                    it.setText(vk.primaryCode, vk.labelOne, vk.labelTwo, isKeyIcon, isKeyExplain, vk.combinationWheel, vk.mode)
                }
            }
            // Set before placing, so the first measure already uses it.
            view.sizeGear = vk.sizeGear
            place(view, vk.leftMargin, vk.topMargin, alpha)
        }
    }

    /**
     * With no engine config this is a fresh default, and changes to it last only where the caller
     * passes it to mEngine.dismiss.
     */
    private fun config(): GameConfigInfo = gameConfigInfo ?: GameConfigInfo()

    private fun addOne(vk: VirtualKey) {
        val config = config()
        // Appended to the layer without clearing it.
        addVirtualKey(listOf(vk), config.keyTransparency, config.isKeyIcon, config.isKeyExplain, false)
    }

    /**
     * A VirtualKey with margins of 0 goes to place's default spot.
     */
    fun addKeyboard(type: Int, primaryCode: Int) = addOne(VirtualKey(type = type, primaryCode = primaryCode))
    fun clickNoRuleView(type: Int) = addOne(VirtualKey(type = type))
    fun clickWheel(type: Int) = addOne(VirtualKey(type = type))

    fun removeAjView(view: BaseFloatView) {
        mKeyLayer.removeView(view)
    }

    /**
     * The inverse of addVirtualKey and place. The same rocker offset is added back, so 400 + 100
     * over 2000 gives 0.25 again. Before the layer is laid out, or without margin params, the
     * margins keep the VirtualKey defaults.
     */
    fun covertVirtualKey(view: BaseFloatView): VirtualKey {
        val vk = VirtualKey(type = view.type, sizeGear = view.sizeGear, mode = view.keyModel)
        val params = view.layoutParams as? MarginLayoutParams
        val w = mKeyLayer.width.toFloat()
        val h = mKeyLayer.height.toFloat()
        if (params != null && w > 0 && h > 0) {
            val half = if (view is VirtualRockerView && view.type < 304) view.halfIntervalSize else 0
            vk.leftMargin = (params.leftMargin + half) / w
            vk.topMargin = (params.topMargin + half) / h
        }
        // NoRuleView is matched before KeyPressViewNew; MouseViewNew falls into the
        // KeyPressViewNew branch and so gets primaryCode 0.
        when (view) {
            is VirtualWheelView -> {
                vk.combinationWheel = view.wheelVkList
                vk.labelOne = view.labelOne
                vk.labelTwo = view.labelTwo ?: ""
            }
            is NoRuleView -> {
                vk.labelOne = view.keyPressBean.labelOne
                vk.labelTwo = view.keyPressBean.labelTwo
                vk.uiStyle = view.keyPressBean.uiStyle
            }
            is KeyPressViewNew -> {
                vk.primaryCode = view.primaryCode
                vk.labelOne = view.labelOne
                vk.labelTwo = view.labelTwo ?: ""
                vk.combinationWheel = view.zhjList
            }
            is VirtualToolbarView -> vk.combinationWheel = view.toolbarVkList
            is VirtualRockerView -> {
                vk.isOpenLeftHalfScreenRocker = view.openLeftHalfScreenRocker
                vk.isOpenRightHalfScreenRocker = view.openRightHalfScreenRocker
            }
        }
        return vk
    }

    /** The layout as it stands: one VirtualKey per placed control. */
    fun currentVirtualKeys(): List<VirtualKey> = layerControls.map { covertVirtualKey(it) }

    // ---- edit mode ----

    private fun onControlTapped(view: BaseFloatView) {
        // While merging, a tap toggles the pick and marks it with alpha 120, and unpicking sets
        // full alpha; no popup opens.
        if (mMerging) {
            if (mMergeKeys.remove(view)) view.setAlpha(255) else if (mMergeKeys.add(view)) view.setAlpha(120)
            return
        }
        val config = config()
        // Seeded with the current icon and explain settings, so the popup starts from them.
        val bean = KeyPressBean().also { it.isKeyIcon = config.isKeyIcon; it.isKeyExplain = config.isKeyExplain }
        val popup: ConfigVirtualKeyPopup
        when (view) {
            is MouseViewNew -> {
                bean.labelOne = view.labelOne
                popup = ConfigVirtualKeyPopup(context, view.type, view.sizeGear, view.keyModel, view.frequencyValue, bean)
                popup.setOnConfigVkListener(ClickMouseConfigListener(view, this))
            }
            is NoRuleView -> {
                popup = ConfigVirtualKeyPopup(context, view.type, view.sizeGear, view.keyModel, view.frequencyValue, view.keyPressBean)
                popup.setOnConfigVkListener(ClickNoRuleViewConfigListener(view, this))
            }
            is VirtualWheelView -> {
                bean.labelOne = view.labelOne
                bean.labelTwo = view.labelTwo ?: ""
                popup = ConfigVirtualKeyPopup(context, view.type, view.sizeGear, bean, view.wheelVkList)
                popup.setOnConfigVkListener(AddVirtualWheelListener(view, this, view.wheelVkList, view.labelOne, bean.isKeyIcon, bean.isKeyExplain))
            }
            is KeyPressViewNew -> {
                bean.primaryCode = view.primaryCode
                bean.labelOne = view.labelOne
                bean.labelTwo = view.labelTwo ?: ""
                popup = ConfigVirtualKeyPopup(context, view.type, view.sizeGear, view.keyModel, bean, view.zhjList,
                    view.frequencyValue, view.combinationKeyMode, view.combinationKeyTimeInterval)
                popup.setOnConfigVkListener(AddKeyboardConfigListener(this, view, view.primaryCode, view.labelOne,
                    bean.isKeyIcon, bean.isKeyExplain, view.zhjList, view.keyModel))
            }
            is VirtualRockerView -> {
                bean.isOpenLeftHalfScreenRocker = view.openLeftHalfScreenRocker
                bean.isOpenRightHalfScreenRocker = view.openRightHalfScreenRocker
                popup = ConfigVirtualKeyPopup(context, view.type, view.sizeGear, bean)
                popup.setOnConfigVkListener(ClickWheelConfigListener(view, this))
            }
            is VirtualToolbarView -> {
                popup = ConfigVirtualKeyPopup(context, view.type, view.sizeGear, bean, view.toolbarVkList)
                popup.setOnConfigVkListener(AddVirtualToolbarConfigListener(view, this))
            }
            else -> return
        }
        // Each popup's listener writes the changes back to the tapped view.
        XPopup.Builder(context).asCustom(popup).show()
    }

    /**
     * Starts picking keys for currentEditVk (a wheel, toolbar or combination key): taps in edit
     * mode select keys; leaving edit mode replaces them with one control holding them.
     */
    fun mergerButton() {
        mMerging = true
        mMergeKeys.clear()
    }

    fun showZhj(keyPressView: KeyPressViewNew) {
        // The combination key is removed and kept as currentEditVk, and its member keys are laid
        // out as separate controls for picking.
        removeAjView(keyPressView)
        currentEditVk = covertVirtualKey(keyPressView)
        addVirtualKey(keyPressView.zhjList, config().keyTransparency, config().isKeyIcon, config().isKeyExplain, false)
        mergerButton()
    }

    fun showGamePadZhj(keyPressView: KeyPressViewNew) = showZhj(keyPressView)

    private fun finishMerge() {
        val target = currentEditVk
        // Merging is switched off first, so an empty pick still leaves merge mode; with no target
        // or no picked keys, nothing is placed.
        mMerging = false
        currentEditVk = null
        if (target == null || mMergeKeys.isEmpty()) return
        target.combinationWheel = mMergeKeys.map { covertVirtualKey(it) }
        mMergeKeys.forEach { removeAjView(it) }
        mMergeKeys.clear()
        // The rebuilt control keeps the target's position, size and mode, now holding the picked
        // keys.
        addOne(target)
    }

    /** Enters or leaves key-edit mode; leaving saves the layout. */
    fun showKeyboard() {
        mEditMode = !mEditMode
        layerControls.forEach { it.isEditMode = mEditMode }
        if (mEditMode) {
            mPadPanel = GamePadPanelView(context, ApplyEventClickListener(this)).also {
                addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
            }
        } else {
            // The merge finishes before saving, so the saved layout holds the combined control and
            // not its parts.
            if (mMerging) finishMerge()
            mPadPanel?.let { removeView(it) }
            mPadPanel = null
            saveLayout()
        }
        // Tells the app the new mode: 1 editing, 0 not.
        mEventObserver?.onVirtualKeyStatus(if (mEditMode) 1 else 0)
    }

    private fun saveLayout() {
        val config = config()
        // Other config entries are kept; only "vk" is replaced.
        val map = config.configMap ?: HashMap()
        map["vk"] = AppUtils.fromVkList(currentVirtualKeys())
        config.configMap = map
        mEngine.dismiss(config)
        mEventObserver?.onUpdateGameConfigInfo()
    }

    private fun showLayout(base64: String?) {
        // An empty or missing layout leaves the layer as it is; otherwise the layer is cleared and
        // rebuilt.
        if (base64.isNullOrEmpty()) return
        val config = config()
        applyConfig(config)
        addVirtualKey(AppUtils.toVkList(EncodeUtils.base64Decode(base64)), config.keyTransparency, config.isKeyIcon, config.isKeyExplain, true)
    }

    /**
     * Posted to the view's queue so that the layer is rebuilt on the UI thread.
     */
    private fun loadSavedLayout() = post { showLayout(config().configMap?.get("vk")) }

    fun customSet(customKeyBean: CustomKeyBean) = showLayout(customKeyBean.config)

    fun keyTransparencyChanged(keyTransparency: Int) {
        val config = config()
        config.keyTransparency = keyTransparency
        mEngine.dismiss(config)
        // Same formula as addVirtualKey, applied to the controls already on the layer.
        layerControls.forEach { it.setAlpha(255 - keyTransparency * 5) }
    }

    fun virtualKeyboardChanged(gameConfigInfo: GameConfigInfo?) {
        val config = gameConfigInfo ?: return
        mEngine.dismiss(config)
        applyConfig(config)
        // Rebuilds every control from the current layout so the new icon and explain settings
        // apply; a null config changes nothing.
        addVirtualKey(currentVirtualKeys(), config.keyTransparency, config.isKeyIcon, config.isKeyExplain, true)
    }

    // ---- saved layouts on the server (my VB) ----

    fun requestMyVbList(requestId: Int) = HttpUtils.requestMyVbList(mConnectInfo?.token, requestId) { list ->
        mEventObserver?.onMyVbList(list)
    }

    fun requestMyVbSave(configId: Long?, mode: Int, name: String?, config: String?) =
        HttpUtils.requestMyVbSave(mConnectInfo?.token, configId, mode, name, config ?: AppUtils.fromVkList(currentVirtualKeys())) {
            mEventObserver?.onSaveMyVb(JSONObject(GsonUtils.toJson(it)))
        }

    fun requestMyVbDel(configId: Long) = HttpUtils.requestMyVbDel(mConnectInfo?.token, configId) {
        mEventObserver?.onDeleteMyVb(JSONObject().put("configId", configId))
    }

    fun requestMyVbDetail(configId: Long, gameConfigInfo: GameConfigInfo?, customKeyBean: CustomKeyBean?) =
        HttpUtils.requestMyVbDetail(mConnectInfo?.token, configId) { vbConfig ->
            gameConfigInfo?.let { applyConfig(it) }
            customKeyBean?.config = vbConfig.config
            customKeyBean?.mode = vbConfig.mode
            showLayout(vbConfig.config)
        }

    // ---- game-side operations (JSON text on the data channel) ----

    private fun sendOp(op: String, vararg fields: Pair<String, Any?>) {
        // For example, load_archive with id 7 gives {"op":"load_archive","archiveId":7}; a null
        // field value leaves that field out.
        val json = JSONObject().put("op", op)
        for ((k, v) in fields) json.put(k, v)
        mVideoView.sendDcMessage(json.toString())
    }

    fun loadArchiveData(archiveId: Long) = sendOp("load_archive", "archiveId" to archiveId)
    fun saveArchiveData(archiveId: Long) = sendOp("save_archive", "archiveId" to archiveId)
    fun loadingExitGame() = sendOp("exit_game")
    fun startGameUpNumber(accountName: String, accountPassword: String, rsaVersion: String) =
        sendOp("fill_account", "account" to accountName, "password" to accountPassword, "rsaVersion" to rsaVersion)

    fun getArchiveListData() = HttpUtils.requestArchiveList(mConnectInfo?.token, mConnectInfo?.serial) { list, shareNo ->
        mEventObserver?.onGameLoadFileSuccess(list, shareNo)
    }

    /** Text typed in the input box goes to the game; delete on an empty box sends Backspace. */
    fun showSoftInput() {
        SoftInputPopup(context, "") { type, value ->
            when (type) {
                // Only non-empty text is sent.
                SoftInputPopup.SoftInputListener.IME_ACTION_DONE, SoftInputPopup.SoftInputListener.CLICK_COMPLETE ->
                    if (!value.isNullOrEmpty()) sendOp("input_text", "text" to value)
                SoftInputPopup.SoftInputListener.DEL_ACTION_DOWN, SoftInputPopup.SoftInputListener.DEL_ACTION_UP -> {
                    val down = type == SoftInputPopup.SoftInputListener.DEL_ACTION_DOWN
                    // Delete down and up become a key packet with state 1 and 0; the codes come
                    // from mKeyboardUtil.
                    mVideoView.sendDcMessage(NetworkByteOrderUtils.sendKeyboardMessage(0x200002,
                        mKeyboardUtil!!.getVkCode(42), mKeyboardUtil!!.getScanCode(42), if (down) 1 else 0, 0, false))
                }
                SoftInputPopup.SoftInputListener.DISMISS -> mEventObserver?.onSoftInputChanged(0)
            }
        }.showPopup()
    }
}
