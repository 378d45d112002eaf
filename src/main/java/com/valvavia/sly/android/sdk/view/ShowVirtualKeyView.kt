/*
 * Rebuilds this FrameLayout's children from a Base64-encoded key configuration: showVirtualKey
 * decodes and parses it into VirtualKey entries, clears old views, and addVirtualKey routes each
 * entry by its type range to one builder. Each builder creates one view sized from this
 * container's width and height, applies opacity, size gear and touch-interception settings, then
 * passes it to addAjView. addAjView sets its margins, either from dimension resources or from
 * fractions of this container's current size, and adds it. Because onInterceptTouchEvent claims
 * every event, the added views act as a preview and children receive no touches through this
 * container.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.EncodeUtils
import com.valvavia.sly.android.sdk.util.LogUtils

/**
 * 显示虚拟键盘配置
 *
 */
class ShowVirtualKeyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // 设置默认布局和手动设置位置
    private fun addAjView(baseFloatView: BaseFloatView, hScale: Float = 0F, vScale: Float = 0F) {
        // Positions are fractions of this container's size, so width and height must already be
        // measured; before the first layout both are 0 and every scaled margin collapses to 0. A
        // position of exactly 0,0 counts as unset and takes the default placement.
        val childParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            if (hScale == 0.0f && vScale == 0.0f) {
                if (baseFloatView is VirtualRockerView) {
                    // With no position, rockers sit at fixed margins from the top-left corner, and
                    // every other view is centred horizontally below a fixed top margin.
                    leftMargin = resources.getDimensionPixelSize(R.dimen.rocker_left_margin)
                    topMargin = resources.getDimensionPixelSize(R.dimen.rocker_top_margin)
                } else {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = resources.getDimensionPixelSize(R.dimen.key_top_margin)
                }
            } else {
                if (baseFloatView is VirtualRockerView){
                    // For rocker types below 304, the half interval size is subtracted from both
                    // margins, shifting the view up and left. For example, vScale 0.5 with height
                    // 1000 and half size 80 gives topMargin 420.
                    if (baseFloatView.type < 304) {
                        topMargin = (vScale * this@ShowVirtualKeyView.height - baseFloatView.getHalfIntervalSize()).toInt()
                        leftMargin = (hScale * this@ShowVirtualKeyView.width - baseFloatView.getHalfIntervalSize()).toInt()
                    } else {
                        // Rocker types 304 and above map the fractions straight to the top-left
                        // corner with no offset.
                        topMargin = (vScale * this@ShowVirtualKeyView.height).toInt()
                        leftMargin = (hScale * this@ShowVirtualKeyView.width).toInt()
                    }
                }else{
                    // Example: hScale 0.25 with width 2000 gives leftMargin 500; toInt truncates
                    // any fraction toward zero.
                    topMargin = (vScale * this@ShowVirtualKeyView.height).toInt()
                    leftMargin = (hScale * this@ShowVirtualKeyView.width).toInt()
                }
            }
        }

        addView(baseFloatView, childParams)
    }


    /**
     * 添加按键
     *
     */
    private fun addKeyboard(
        //布局类型
        type: Int,
        //系统按键
        primaryCode: Int,
        zhjList: List<VirtualKey>? = null,
        //左标签
        labelOne: String = "",
        //右标签
        labelTwo: String = "",
        //大小
        sizeGear: Int = 0,
        //左边距
        hScale: Float = 0F,
        //上边距
        vScale: Float = 0F,
        //透明度
        alpha: Int = 0,
        //是否显示图标
        isKeyIcon: Boolean = true,
        //是否显示文字
        isKeyExplain: Boolean = true,
        //显示模式
        mode: Int = 1,
    ) {
        // The key view receives this container's width and height, which are 0 if called before
        // layout.
        KeyPressViewNew(context, type, width, height).also {
            it.setText(
                primaryCode,
                labelOne,
                labelTwo,
                isKeyIcon = isKeyIcon,
                isKeyExplain = isKeyExplain,
                zhjList,
                mode = mode,
            )
            // The alpha argument is a transparency amount, so it is subtracted from 255 to get
            // opacity. With the default keyTransparency of 25, alpha is 125 and opacity is 130.
            it.setAlpha(255 - alpha)
            it.setInterceptTouchEvent(false)
            it.setSizeGear(sizeGear)
            addAjView(it, hScale, vScale)
        }
    }

    /**
     * 配置虚拟键盘布局集合 @see virtualKeyList
     *
     */
    private fun addVirtualKey(
        // 虚拟键盘布局集合
        virtualKeyList: List<VirtualKey>,
        // 透明度
        keyTransparency: Int = 25,
        isKeyIcon: Boolean = true,
        isKeyExplain: Boolean = true
    ) {
        // Entries are dispatched by type range. Ranges 100–199 and 504–511 both become keyboard
        // keys. Any type not covered, such as below 100, 512–599 or 700 and above, adds nothing.
        virtualKeyList.forEach {
            when (it.type) {
                in 100 until 200 -> {
                    // Arguments are positional: leftMargin fills hScale and topMargin fills
                    // vScale, so those fields hold fractions of the container size, not pixels.
                    // Transparency is scaled by 5 before use.
                    addKeyboard(
                        it.type,
                        it.primaryCode,
                        it.combinationWheel,
                        it.labelOne,
                        it.labelTwo,
                        it.sizeGear,
                        it.leftMargin,
                        it.topMargin,
                        keyTransparency * 5,
                        isKeyIcon = isKeyIcon,
                        isKeyExplain = isKeyExplain,
                        it.mode,
                    )
                }

                in 200 until 300 -> {
                    // Mouse entries take no primary code or key list, only labels, size, position
                    // and mode.
                    clickMouse(
                        it.type,
                        it.sizeGear,
                        it.labelOne,
                        it.labelTwo,
                        it.leftMargin,
                        it.topMargin,
                        keyTransparency * 5,
                        isKeyIcon = isKeyIcon,
                        isKeyExplain = isKeyExplain,
                        it.mode,
                    )
                }

                in 300 until 400 -> {
                    // Rockers ignore labels, icons and mode, and instead carry the two half-screen
                    // flags. alpha is named because it follows the defaulted boolean parameters.
                    clickWheel(
                        it.type,
                        it.sizeGear,
                        it.leftMargin,
                        it.topMargin,
                        it.isOpenRightHalfScreenRocker,
                        it.isOpenLeftHalfScreenRocker,
                        alpha = keyTransparency * 5,
                    )
                }

                in 400 until 500 -> {
                    // A wheel needs at least two keys, so entries whose key list is null or has
                    // fewer than two keys are skipped.
                    if (it.combinationWheel != null && it.combinationWheel.size > 1) {
                        addVirtualWheelView(
                            it.type,
                            it.combinationWheel,
                            it.labelOne,
                            it.labelTwo,
                            it.sizeGear,
                            it.leftMargin,
                            it.topMargin,
                            keyTransparency * 5,
                            isKeyIcon = isKeyIcon,
                            isKeyExplain = isKeyExplain,
                        )
                    }
                }

                in 500 until 504 -> {
                    // Types 500–503 become irregular key views and are the only ones that forward
                    // uiStyle.
                    clickNoRuleView(
                        it.type,
                        it.labelOne,
                        it.labelTwo,
                        it.sizeGear,
                        it.leftMargin,
                        it.topMargin,
                        keyTransparency * 5,
                        isKeyIcon = isKeyIcon,
                        isKeyExplain = isKeyExplain,
                        it.mode,
                        uiStyle = it.uiStyle
                    )
                }


                in (504 until 512) -> {
                    addKeyboard(
                        it.type,
                        it.primaryCode,
                        it.combinationWheel,
                        it.labelOne,
                        it.labelTwo,
                        it.sizeGear,
                        it.leftMargin,
                        it.topMargin,
                        keyTransparency * 5,
                        isKeyIcon = isKeyIcon,
                        isKeyExplain = isKeyExplain,
                        it.mode,
                    )
                }

                in (600 until 700) -> {
                    // Toolbar entries reuse the combinationWheel list as their toolbar keys.
                    addVirtualToolbarView(
                        it.type,
                        it.combinationWheel,
                        it.sizeGear,
                        it.leftMargin,
                        it.topMargin,
                        keyTransparency * 5,
                        isKeyIcon,
                        isKeyExplain
                    )
                }
            }
        }
    }

    /**
     * 添加组合键的view
     *
     */
    private fun addVirtualToolbarView(
        //布局类型
        type: Int,
        //按键集合
        toolbarKeys: List<VirtualKey>,
        //大小
        sizeGear: Int = 0,
        //左边距
        hScale: Float = 0F,
        //上边距
        vScale: Float = 0F,
        //透明度
        alpha: Int = 0,
        //是否显示图标
        isKeyIcon: Boolean = true,
        //是否显示文字
        isKeyExplain: Boolean = true,
    ) {
        // Same build sequence as the other builders: create with container size, fill content, set
        // opacity, disable interception, set size gear, then position.
        VirtualToolbarView(context, type, width, height).also {
            it.setToolbarKeys(toolbarKeys, isKeyIcon = isKeyIcon, isKeyExplain = isKeyExplain)
            it.setAlpha(255 - alpha)
            it.setInterceptTouchEvent(false)
            it.setSizeGear(sizeGear)
            addAjView(it, hScale, vScale)
        }
    }

    /**
     * 添加轮盘
     *
     */
    private fun addVirtualWheelView(
        //布局类型
        type: Int,
        //按键集合
        wheelKeys: List<VirtualKey>,
        //左标签
        labelOne: String = "",
        //右标签
        labelTwo: String = "",
        //大小
        sizeGear: Int = 0,
        //左边距
        hScale: Float = 0F,
        //上边距
        vScale: Float = 0F,
        //透明度
        alpha: Int = 0,
        //是否显示图标
        isKeyIcon: Boolean = true,
        //是否显示文字
        isKeyExplain: Boolean = true,
    ) {
        // The wheel receives the key list plus both labels, then follows the shared setup order
        // before placement.
        VirtualWheelView(context, type, width, height).also {
            it.setWheelKeys(wheelKeys, labelOne, labelTwo, isKeyIcon = isKeyIcon, isKeyExplain = isKeyExplain)
            it.setAlpha(255 - alpha)
            it.setInterceptTouchEvent(false)
            it.setSizeGear(sizeGear)
            addAjView(it, hScale, vScale)
        }
    }

    /**
     * 添加鼠标
     *
     */
    private fun clickMouse(
        //布局类型
        type: Int,
        //大小
        sizeGear: Int = 0,
        //左标签
        labelOne: String = "",
        //右标签
        labelTwo: String = "",
        //左边距
        hScale: Float = 0F,
        //上边距
        vScale: Float = 0F,
        //透明度
        alpha: Int = 0,
        //是否显示图标
        isKeyIcon: Boolean = true,
        //是否显示文字
        isKeyExplain: Boolean = true,
        //显示模式
        mode: Int = 1,
    ) {
        // Unlike the other builders, the mouse view takes its labels, icon and text flags and mode
        // through the constructor rather than a setter.
        MouseViewNew(context, type, labelOne, labelTwo, isKeyIcon, isKeyExplain, mode, width, height).also {
            it.setAlpha(255 - alpha)
            it.setInterceptTouchEvent(false)
            it.setSizeGear(sizeGear)
            addAjView(it, hScale, vScale)
        }
    }


    /**
     * 添加无规则的按键
     *
     */
    private fun clickNoRuleView(
        //布局类型
        type: Int,
        //左标签
        labelOne: String = "",
        //右标签
        labelTwo: String = "",
        //大小
        sizeGear: Int = 0,
        //左边距
        hScale: Float = 0F,
        //上边距
        vScale: Float = 0F,
        //透明度
        alpha: Int = 0,
        //是否显示图标
        isKeyIcon: Boolean = true,
        //是否显示文字
        isKeyExplain: Boolean = true,
        //显示模式
        mode: Int = 1,
        //UI样式
        uiStyle: Int = 0
    ) {
        // The irregular view gets its labels, flags, mode and uiStyle in one setText call before
        // the shared setup.
        NoRuleView(context, type, width, height).also {
            it.setText(labelOne, labelTwo, isKeyIcon, isKeyExplain, mode, uiStyle = uiStyle)
            it.setAlpha(255 - alpha)
            it.setInterceptTouchEvent(false)
            it.setSizeGear(sizeGear)
            addAjView(it, hScale, vScale)
        }
    }

    /**
     * 添加摇杆
     *
     */
    private fun clickWheel(
        //布局类型
        type: Int,
        //大小
        sizeGear: Int = 0,
        //左边距
        hScale: Float = 0F,
        //上边距
        vScale: Float = 0F,
        //是否开启右摇杆
        isOpenRightHalfScreenRocker: Boolean = false,
        //是否开启左摇杆
        isOpenLeftHalfScreenRocker: Boolean = false,
        //透明度
        alpha: Int = 0,
    ) {
        // The half-screen flags are set before opacity and size, and the type later decides
        // whether addAjView applies the half-size offset.
        VirtualRockerView(context, type, width, height).also {
            it.setOpenRightHalfScreenRocker(isOpenRightHalfScreenRocker)
            it.setOpenLeftHalfScreenRocker(isOpenLeftHalfScreenRocker)
            it.setAlpha(255 - alpha)
            it.setInterceptTouchEvent(false)
            it.setSizeGear(sizeGear)
            addAjView(it, hScale, vScale)
        }
    }

    /**
     * config is Base64 text that decodes to a key list. Each call replaces all previously shown
     * views and uses addVirtualKey's defaults: transparency 25, icons and text shown.
     */
    fun showVirtualKey (config: String) {
        // The rebuild is queued on the UI thread's message queue instead of running inline, so it
        // never runs on the caller's thread and runs after work already queued.
        post {
            // Clearing first keeps repeated calls from stacking a new layout on top of the old
            // one.
            removeAllViews()
            addVirtualKey(AppUtils.toVkList(EncodeUtils.base64Decode(config)))

            LogUtils.i("ShowVirtualKey", "")
        }
    }

    /**
     * Returning true for every event routes each gesture to this container's own onTouchEvent, so
     * the child key views never get touches passed down through it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
