/*
 * Resolves the distribution channel code sent with requests. getSourceCode prefers the gateway
 * channel when that is enabled and non-empty, and otherwise calls resolveChannel. resolveChannel
 * reads the channel from the package once, falls back to "android", and caches the result in
 * AppPreferences. getTargetSourceCode collapses every source except "test" to "android".
 */
package app.support

import android.content.Context
import android.text.TextUtils
import com.tencent.vasdolly.helper.ChannelReaderUtil
import gateway.GatewayChannel

object ChannelHelper {
    const val DEFAULT_CHANNEL = "android"
    const val TEST_CHANNEL = "test"
    fun getSourceCode(context: Context?): String {
        // The gateway channel is read twice, once to check it and once to return it.
        return if (GatewayChannel.isEnabled(context)
            && !TextUtils.isEmpty(
                GatewayChannel.getChannel(
                    context
                )
            )
        ) {
            // 网关通道打底，直接返回网关上的
            GatewayChannel.getChannel(context)
        } else resolveChannel(context)
    }

    // 目标渠道
    fun getTargetSourceCode(context: Context?): String {
        // 如果是test通道，直接返回test
        return if (TextUtils.equals(getSourceCode(context), TEST_CHANNEL)) getSourceCode(context) else DEFAULT_CHANNEL
    }

    /**
     * 获取渠道号
     * @param context
     * @return
     */
    fun resolveChannel(context: Context?): String {
        // Any exception while reading or storing leaves the default "android".
        var channelValue = DEFAULT_CHANNEL
        try {
            // 如果没有存储
            if (TextUtils.isEmpty(AppPreferences.channel)) {
                // 调用第三方获取渠道号接口获取渠道号，为空则用默认渠道
                var channel: String
                if (TextUtils.isEmpty(ChannelReaderUtil.getChannel(context))) {
                    channel = DEFAULT_CHANNEL
                } else {
                    channel = ChannelReaderUtil.getChannel(context)
                }
                // 存储到sp
                AppPreferences.setChannel(channel)
            }
            // Once a value is stored, later calls return it without reading the package channel
            // again.
            channelValue = AppPreferences.channel
        } catch (e: Exception) {
        }
        return channelValue
    }
}
