/*
 * Creates the "nim" folder under the app's files directory and builds SDKOptions that keep the
 * SDK's data there. The options take their lbs server from the API base URL.
 */
package com.valnoria.gransaga.sttx

import android.content.Context
import app.net.ApiRequests
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.ServerAddresses
import java.io.File

/**
 * 云信 SDK 的预初始化与配置：数据目录放在应用私有目录，服务器地址取自 base URL 设置。
 */
object nim {
    fun preInitNim(context: Context) {
        // mkdirs does nothing when the folder already exists, so calling this more than once is
        // harmless.
        nimDir(context).mkdirs()
    }

    fun getNimSdkOptions(context: Context): SDKOptions {
        val options = SDKOptions()
        options.sdkStorageRootPath = nimDir(context).path
        options.serverConfig = ServerAddresses().apply { lbs = ApiRequests.buildApiUrl("") }
        return options
    }

    private fun nimDir(context: Context) = File(context.filesDir, "nim")
}
