package com.valvavia.sly.android.sdk

import android.content.Context
import com.valvavia.sly.android.sdk.bean.GlobalGameConfig
import com.valvavia.sly.android.sdk.manager.Environment
import com.valvavia.sly.android.sdk.manager.ImageLoader
import com.valvavia.sly.android.sdk.manager.SdkManager
import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.LogUtils
import http.HttpClient
import http.HttpConfig

/**
 * SLY SDK 入口类
 * 
 * 提供简洁的API用于初始化和注册SLY SDK
 */
object SlySdk {

    /**
     * 初始化SDK
     *
     * @param context 应用上下文
     * @param appId 应用ID
     * @param appKey 应用密钥
     * @param channelId 渠道ID
     * @param clientType 客户端类型（默认为android）
     * @param env 环境（默认为正式环境）
     * @return 返回自身以支持链式调用
     */
    fun initialize(
        context: Context,
        appId: String = "",
        appKey: String = "",
        channelId: String = "",
        clientType: String = "android",
        env: String = Environment.PRODUCTION.value
    ): SlySdk {
        // Arguments go to SdkManager unchanged, and the empty-string defaults are not checked
        // here.
        SdkManager.initialize(
            context,
            appId,
            appKey,
            channelId,
            clientType,
            env
        )
        return this
    }

    /**
     * 设置是否启用调试模式
     *
     * @param debug 是否启用调试模式
     * @return 返回自身以支持链式调用
     */
    fun debug(debug: Boolean): SlySdk {
        // Only changes LogUtils; nothing else in this object depends on the flag.
        LogUtils.debug = debug
        return this
    }

    /**
     * 添加图片加载器
     * 
     * @param imageLoader 图片加载器实现
     * @return 返回自身以支持链式调用
     */
    fun addImageLoader(imageLoader: ImageLoader): SlySdk {
        SdkManager.getInstance().addImageLoader(imageLoader)
        return this
    }

    /**
     * 注册到SLY SDK
     *
     * @param token 用户Token
     * @param clientId 客户端ID
     * @return 返回自身以支持链式调用
     */
    fun register(token: String, clientId: String): SlySdk {
        // token and clientId are not checked here and go straight to SdkManager.
        SdkManager.getInstance().register(token, clientId)
        return this
    }

    /**
     * 检查是否已注册
     * 
     * @return 是否已注册
     */
    fun isRegister(): Boolean {
        return SdkManager.instance.isRegister
    }

    /**
     * 获取全局游戏配置
     * @return 全局游戏配置，可能为null
     */
    fun getGlobalGameConfig(): GlobalGameConfig? {
        return AppUtils.getGlobalGameConfig()
    }

    /**
     * 保存全局游戏配置
     * @param globalGameConfig 要保存的配置
     */
    fun saveGlobalGameConfig(globalGameConfig: GlobalGameConfig?) {
        // null is handed to AppUtils as is, and this object keeps no copy.
        AppUtils.saveGlobalGameConfig(globalGameConfig)
    }

    /**
     * 配置HTTP相关设置
     * 
     * @return HTTP配置实例
     */
    fun configHttp(): HttpConfig {
        // Every call runs HttpClient.init() again and returns its result.
        return HttpClient.init()
    }
}
