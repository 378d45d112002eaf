/*
 * Once the image loader delivers the avatar, shows a top toast with that bitmap and a welcome line
 * built from the user's cellphone.
 */
package com.valnoria.gransaga.sttx.activity

import android.graphics.Bitmap
import com.valnoria.gransaga.sttx.bean.User
import com.valvavia.sly.android.sdk.manager.ImageLoader
import app.support.ToastHelper

/**
 * 头像加载完成后显示欢迎提示
 */
class WelcomeTargetListener(private val user: User) : ImageLoader.TargetListener {
    override fun onResourceReady(bitmap: Bitmap) {
        ToastHelper.showTopToast(bitmap, user.cellphone + "，欢迎进入游戏~")
    }
}
