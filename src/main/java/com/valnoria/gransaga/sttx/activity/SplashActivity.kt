/*
 * Holds the splash screen for SPLASH_DELAY_MS by running a 2000 ms alpha animation from 1.0 to 1.0
 * on the root view. When it ends, the activity opens MainActivity, finishes itself and
 * cross-fades. The app's signature MD5 values are logged first.
 */
package com.valnoria.gransaga.sttx.activity

import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.valnoria.yungransaga.jyqst.databinding.ActivitySplashBinding

/**
 * 启动页
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    companion object {
        const val TAG = "SplashActivity"
        const val SPLASH_DELAY_MS = 2000L

    }

    override fun initViews() {
        AppUtils.getAppSignaturesMD5().forEach {
            LogUtils.dTag("SplashActivity", it)
        }
        // 透明度不变的动画，仅用于停留指定时长
        val alpha = AlphaAnimation(1.0f, 1.0f)
        alpha.duration = SPLASH_DELAY_MS
        getBinding()?.root?.startAnimation(alpha)

        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                navigateToMain()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(inflater)
    }

    /**
     * 跳转到主页面
     */
    private fun navigateToMain() {
        // Finishing right after starting MainActivity removes the splash from the back stack, so
        // back from the main page does not return here.
        MainActivity.start(this)
        finish()
        // Called right after finish so that the fade replaces the default transition for this
        // switch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
