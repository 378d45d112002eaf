/*
 * A left-side drawer that shows network delay, the clock, battery, the user's balance and free
 * time, and the hook (idle play) status, and lets the player toggle settings, pick one of four
 * quality levels and start or end hooking. onCreate binds the layout, loads the shared
 * GlobalGameConfig from SlySdk, seeds the widgets and wires clickable views to onClick or to local
 * lambdas. onShow then refreshes user and hook info each time the drawer opens. Toggles write into
 * gameConfig, which is saved when the drawer closes. Quality, navigation and hook actions go to
 * the constructor callbacks. gameDuration, set from outside, supplies the hook fields; when it is
 * null they read as 0.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupFloatBallBinding
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.valvavia.sly.android.sdk.SlySdk
import com.valvavia.sly.android.sdk.bean.GlobalGameConfig
import com.valvavia.sly.android.sdk.manager.ImageLoaderHelp
import app.support.AppHelper
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import com.lxj.xpopup.XPopup

/**
 * onHookListener receives (action, minutes, hasHook, hookDuration), where action 0 starts hooking
 * and 1 ends it. onClickListener receives the clicked view for actions this popup forwards rather
 * than handles.
 */
class FloatBallPopup(
    context: Context,
    onHookListener: ((Int, Int, Int, Int) -> Unit)? = null,
    onClickListener: ((View?) -> Unit)? = null
) : DrawerPopupView(context), View.OnClickListener {

    /**
     * Null until onCreate binds popupImplView, so every update method wrapped in binding?.run does
     * nothing before then.
     */
    var binding: PopupFloatBallBinding? = null

    /**
     * 挂机回调，第一个参数：
     * 0 开启挂机
     * 1 结束挂机
     */
    private val onHookListener: ((Int, Int, Int, Int) -> Unit)? = onHookListener

    // 全局游戏配置
    var gameConfig: GlobalGameConfig? = null

    private val onClickListener: ((View?) -> Unit)? = onClickListener

    /**
     * Holds the ints hook, hasHook, hookDuration and onHookDuration and the string hookEndTime.
     * hookDuration is split into 30-unit steps that are shown as half-hours, so it is handled as
     * minutes.
     */
    var gameDuration: JsonObject? = null

    /**
     * Shows the Wi-Fi icon when Wi-Fi is connected and the 4G icon otherwise, and writes the delay
     * value. It also refreshes the clock (HH:mm) and the battery bar from AppHelper.
     */
    fun updateNetworkInfo(delayNum: Long) {
        binding?.run {
            networkSignalImg.setImageResource(if (NetworkUtils.isWifiConnected()) {
                R.mipmap.ic_wifi
            } else {
                R.mipmap.ic_4g
            })

            networkValueTv.text = "${delayNum}ms"
            // Delays of 30 or less get the first color, 31 to 100 the second, and anything higher
            // the third; for example, 45 ms takes the second branch.
            when {
                delayNum <= 30 -> {
                    networkValueTv.setTextColor(Color.parseColor("#45E062"))
                }
                delayNum <= 100 -> {
                    networkValueTv.setTextColor(Color.parseColor("#FFA800"))
                }
                else -> {
                    networkValueTv.setTextColor(Color.parseColor("#EF5959"))
                }
            }

            currentTimeTv.text = TimeUtils.date2String(Date(), "HH:mm")

            progressSb.progress = AppHelper.getBatteryLevel()
        }
    }

    /**
     * Clears all four quality options before marking the given view, so at most one stays
     * selected; a null view leaves none selected.
     */
    fun updateQualitySelection(selectedView: View?, cacheQuality: Boolean = false) {
        binding?.run {
            plQuality01.isSelected = false
            plQuality02.isSelected = false
            plQuality03.isSelected = false
            plQuality04.isSelected = false
        }

        selectedView?.isSelected = true

        // Only when asked does this write to gameConfig; a null or unknown view stores 1 there
        // through qualityForView.
        if (cacheQuality) {
            gameConfig?.quality = qualityForView(selectedView)
        }
    }

    /**
     * Unknown or null views fall back to 1, so this only ever returns a value from 1 to 4.
     */
    fun qualityForView(selectedView: View?): Int {
        val selectedId = selectedView?.id
        return when (selectedId) {
            R.id.pl_quality_01 -> 1
            R.id.pl_quality_02 -> 2
            R.id.pl_quality_03 -> 3
            R.id.pl_quality_04 -> 4
            else -> 1
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_float_ball
    }

    fun updateHookState() {
        try {
            binding?.run {
                gameDuration?.let { duration ->
                    // 是否在挂机
                    val hook = duration.get("hook")
                    // Only hook == 1 counts as hooking; a missing key or any other value falls
                    // through to the idle layout below.
                    if (hook != null && hook.asInt == 1) {
                        // 已开始挂机样式处理
                        setHookTimeLl.visibility = View.GONE // 挂机状态隐藏挂机时长设置栏
                        openHookIv.visibility = View.GONE
                        endHookTipsTv.visibility = View.VISIBLE
                        endHookTv.visibility = View.VISIBLE
                        openHookLl.visibility = View.GONE
                        endHookLl.visibility = View.VISIBLE

                        // 已挂机时长
                        SpanUtils
                            .with(alreadyHookDurationTv)
                            .append("已挂机：")
                            .append(AppHelper.formatDurationCn(duration.get("onHookDuration")?.asInt ?: 0)).setForegroundColor(
                                Color.parseColor("#FFFFFF")
                            )
                            .create()

                        // 将于17:00 自动结束挂机
                        SpanUtils.with(hookEndInfoTv).append("将于")
                            .append(duration.get("hookEndTime")?.asString ?: "")
                            .setForegroundColor(Color.parseColor("#FFEE9E"))
                            .append("自动结束挂机")
                            .create()

                        // This return is non-local through the inline let and run, so it leaves
                        // updateHookState and skips the idle layout.
                        return
                    }
                }

                // 未挂机样式处理
                setHookTimeLl.visibility = View.VISIBLE
                openHookIv.visibility = View.VISIBLE
                endHookTipsTv.visibility = View.GONE
                endHookTv.visibility = View.GONE
                openHookLl.visibility = View.VISIBLE
                endHookLl.visibility = View.GONE

                // 可挂机时长
                val hookDuration = gameDuration?.get("hookDuration")?.asInt ?: 0
                // Integer division drops partial half-hours: 95 minutes gives 3, shown as 1.5
                // hours.
                val halfHours = hookDuration / 30

                SpanUtils.with(canHookDurationTv).append("可挂机时长：")
                    .append(String.format("%.1f小时", 0.5f * halfHours)).setForegroundColor(
                        Color.parseColor("#FFFFFF")
                    )
                    .create()

                // 根据可挂机时长处理加号是否可点击
                if (halfHours > 0) {
                    // Locale.US matches the text written by the plus and minus handlers. With
                    // halfHours 3 and the field at "1.5", plus is disabled. When halfHours is 0,
                    // plus keeps its current state.
                    plusImg.isEnabled =
                        !TextUtils.equals(setHookTimeTv.text, String.format(Locale.US, "%.1f", 0.5f * halfHours))

                }
            }

        } catch (e: Exception) {
            // A JSON element that cannot be read as an int throws here, leaving the views as far
            // as they were updated.
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when AppHelper has no user.
     */
    fun updateUserInfo() {
        AppHelper.getUser()?.let { user ->
            binding?.run {
                ImageLoaderHelp.getImageLoader().displayImage(context, user.avatar, avatarImg)
                phoneTv.text = user.cellphone
                // The paid value is multiplied by 10 for display; 3 shows as "30".
                qsbTv.text = (user.play_time_paid * 10).toString()
                freeTimeTv.text = "免费时长 ${AppHelper.formatDurationCn(user.play_time_free.toInt())}"
            }
        }
    }

    /**
     * Dispatches by view id; ids without a branch are ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.network_status_switch -> {
                // Flips both the switch and the config flag. It saves right away rather than
                // waiting for dismiss, then forwards the click.
                if (binding?.networkStatusSwitch?.isSelected == true) {
                    binding?.networkStatusSwitch?.isSelected = false
                    gameConfig?.showNetworkStatus = false
                } else {
                    binding?.networkStatusSwitch?.isSelected = true
                    gameConfig?.showNetworkStatus = true
                }

                SlySdk.saveGlobalGameConfig(gameConfig)
                onClickListener?.invoke(v)
            }
            // Changes only the in-memory config; onDismiss persists it.
            R.id.game_opt_hide_fb_switch -> {
                if (binding?.gameOptHideFbSwitch?.isSelected == true) {
                    binding?.gameOptHideFbSwitch?.isSelected = false
                    gameConfig?.gameOptHideFloatBallView = false
                } else {
                    binding?.gameOptHideFbSwitch?.isSelected = true
                    gameConfig?.gameOptHideFloatBallView = true
                }
            }
            // A click on the option that is already selected is ignored. Otherwise the click is
            // forwarded without changing the selection here; updateQualitySelection does that.
            R.id.pl_quality_01 -> {
                if (binding?.plQuality01?.isSelected == true) {
                    return
                }
                onClickListener?.invoke(v)
            }
            R.id.pl_quality_02 -> {
                if (binding?.plQuality02?.isSelected == true) {
                    return
                }
                onClickListener?.invoke(v)
            }
            R.id.pl_quality_03 -> {
                if (binding?.plQuality03?.isSelected == true) {
                    return
                }
                onClickListener?.invoke(v)
            }
            R.id.pl_quality_04 -> {
                if (binding?.plQuality04?.isSelected == true) {
                    return
                }
                onClickListener?.invoke(v)
            }
            // These navigation entries forward the click, then close the drawer.
            R.id.user_center_tv -> {
                onClickListener?.invoke(v)
                dismiss()
            }
            R.id.help_center_tv -> {
                onClickListener?.invoke(v)
                dismiss()
            }
            R.id.back_home_tv -> {
                onClickListener?.invoke(v)
                dismiss()
            }
            R.id.recharge_qsb_img -> {
                onClickListener?.invoke(v)
                dismiss()
            }
            R.id.recharge_qsb_hook -> {
                onClickListener?.invoke(v)
                dismiss()
            }
            R.id.open_hook_iv -> {
                // Converts the hours text to minutes, so "1.5" becomes 90. The text is always
                // written in Locale.US with one decimal, so toFloat can parse it.
                binding?.setHookTimeTv?.let { setHookTimeTv ->
                    val hookMinutes = (setHookTimeTv.text.toString().toFloat() * 60).toInt()
                    onHookListener?.invoke(
                        0,
                        hookMinutes,
                        gameDuration?.get("hasHook")?.asInt ?: 0,
                        gameDuration?.get("hookDuration")?.asInt ?: 0
                    )
                }
                dismiss()
            }
            R.id.end_hook_tv -> {
                // For action 1 the second argument is the hooked time so far, not a chosen length.
                onHookListener?.invoke(
                    1,
                    gameDuration?.get("onHookDuration")?.asInt ?: 0,
                    gameDuration?.get("hasHook")?.asInt ?: 0,
                    gameDuration?.get("hookDuration")?.asInt ?: 0
                )
                dismiss()
            }
            R.id.hook_info_tv -> {
                // Shows a static explanation dialog and leaves the drawer open.
                CommonCenterPopup(context, "挂机说明", "-挂机模式开启时，游戏不会自动退出，直至您选择的挂机时间结束或手动关闭游戏。\n" +
                        "-挂机模式会消耗云骑士币，当账号中有云骑士币时，才可进行游戏挂机。", "", "好的", CommonCenterPopup.Style.POPUP_261_263).showPopup()
            }
            R.id.close_view -> {
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupFloatBallBinding.bind(popupImplView)

        // Fetched once per onCreate. Later edits mutate this object, which is saved in onDismiss.
        gameConfig = SlySdk.getGlobalGameConfig()

        // Random.nextLong(100) gives a value from 0 to 99 as the initial delay display.
        updateNetworkInfo(Random.nextLong(100))

        binding?.run {
            // With no config, the network status switch defaults on and the hide switch defaults
            // off.
            networkStatusSwitch.isSelected = gameConfig?.showNetworkStatus ?: true
            networkStatusSwitch.setOnClickListener(this@FloatBallPopup)
            gameOptHideFbSwitch.isSelected = gameConfig?.gameOptHideFloatBallView ?: false
            gameOptHideFbSwitch.setOnClickListener(this@FloatBallPopup)
            // Passes false so that restoring the stored quality does not write it back; a stored
            // value outside 1 to 4 selects nothing.
            updateQualitySelection(
                when (gameConfig?.quality) {
                    1 -> plQuality01
                    2 -> plQuality02
                    3 -> plQuality03
                    4 -> plQuality04
                    else -> {
                        null
                    }
                }, false
            )

            // 初始化挂机时间轴
            setHookTimeTv.text = "0.5"
            // 0.5 hours is the floor, so minus starts disabled.
            minusImg.isEnabled = false

            // 可挂机时长不足60时加号不可点击
            val hookDuration = gameDuration?.get("hookDuration")
            // Under 60 minutes, halfHours is at most 1, so the maximum equals the starting 0.5 and
            // plus must start disabled.
            if (hookDuration == null || hookDuration.asInt < 60) {
                plusImg.isEnabled = false
            }

            // 设置挂机时长处理
            // 点击减号挂机时长减少半小时。当减号被点击为半小时时，设置减号不可再点击为灰色图标
            minusImg.setOnClickListener {
                // Lowering the value always leaves room to raise it. For example, "1.5" becomes
                // "1.0", and minus locks again on reaching "0.5".
                plusImg.isEnabled = true
                setHookTimeTv.text = String.format(Locale.US, "%.1f", setHookTimeTv.text.toString().toFloat() - 0.5f)
                if (TextUtils.equals(setHookTimeTv.text, "0.5")) {
                    minusImg.isEnabled = false
                }
            }
            // 点击加号挂机时长增加半小时。当加号被点击达到最大挂机时间时设置加号不可再点击为灰色图标
            plusImg.setOnClickListener {
                // The cap is recomputed from gameDuration on each click; with 120 minutes,
                // halfHours is 4 and plus locks once the text reads "2.0".
                minusImg.isEnabled = true
                setHookTimeTv.text = String.format(Locale.US, "%.1f", setHookTimeTv.text.toString().toFloat() + 0.5f)

                //最大时间
                val duration = gameDuration?.get("hookDuration")?.asInt ?: 0
                val halfHours = duration / 30

                if (TextUtils.equals(setHookTimeTv.text, String.format(Locale.US, "%.1f", 0.5f * halfHours))) {
                    plusImg.isEnabled = false
                }
            }

            plQuality01.setOnClickListener(this@FloatBallPopup)
            plQuality02.setOnClickListener(this@FloatBallPopup)
            plQuality03.setOnClickListener(this@FloatBallPopup)
            plQuality04.setOnClickListener(this@FloatBallPopup)
            userCenterTv.setOnClickListener(this@FloatBallPopup)
            helpCenterTv.setOnClickListener(this@FloatBallPopup)
            backHomeTv.setOnClickListener(this@FloatBallPopup)
            rechargeQsbImg.setOnClickListener(this@FloatBallPopup)
            closeView.setOnClickListener(this@FloatBallPopup)
            openHookIv.setOnClickListener(this@FloatBallPopup)
            endHookTv.setOnClickListener(this@FloatBallPopup)
            rechargeQsbHook.setOnClickListener(this@FloatBallPopup)
            hookInfoTv.setOnClickListener(this@FloatBallPopup)
            // 触发挂机充值点击
            canHookDurationTv.setOnClickListener {
                // callOnClick runs the recharge view's listener, so this reaches onClick's
                // recharge_qsb_hook branch, which forwards and dismisses.
                binding?.rechargeQsbHook?.callOnClick()
            }
            // 触发充值点击
            qsbTv.setOnClickListener {
                binding?.rechargeQsbImg?.callOnClick()
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()

        // Persists every toggle made while the drawer was open, including the hide-float-ball
        // switch.
        SlySdk.saveGlobalGameConfig(gameConfig)
    }

    /**
     * Runs on each show after onCreate, so user and hook data reflect the current gameDuration.
     */
    override fun onShow() {
        updateUserInfo()
        updateHookState()
    }

    /**
     * Opens this instance as a drawer from the left in XPopup view mode.
     */
    fun showPopup() {
        XPopup.Builder(context)
            .popupPosition(PopupPosition.Left)
            .isViewMode(true)
            .asCustom(this@FloatBallPopup)
            .show()
    }
}
