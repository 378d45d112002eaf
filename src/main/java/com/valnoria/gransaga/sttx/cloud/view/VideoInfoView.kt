/*
 * Shows streaming network statistics. updateNetworkStats reads delay, bitrate, fps and lost from a
 * JSON object, each of which must be present, and writes the delay, packet-loss percentage and
 * bitrate into the bound text views, colouring the delay by range.
 */
package com.valnoria.gransaga.sttx.cloud.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.view.VbFrameLayout
import com.valnoria.yungransaga.jyqst.databinding.VideoInfoViewBinding

/**
 * 显示网络信息的
 */
class VideoInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VbFrameLayout<VideoInfoViewBinding>(context, attrs) {

    override fun initView() {

    }

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup, attachToParent: Boolean
    ): VideoInfoViewBinding {
        return VideoInfoViewBinding.inflate(inflater, container, attachToParent)
    }

    fun updateNetworkStats(json: JsonObject) {
        // The reported delay is halved with integer division before it is shown and coloured, so
        // 91 becomes 45.
        val delay = json.get("delay").asLong / 2
        val bitrate = json.get("bitrate").asDouble
        val frate = json.get("fps").asInt
        val lost = json.get("lost").asInt
        // Loss is lost packets over fps plus lost. For example, fps 58 and lost 2 give 2 / 60 ≈
        // 0.033, shown as 3%; when both are zero the ratio is NaN and toInt shows 0%.
        val lostRate = lost / (frate + lost).toFloat()
        viewBinding?.delayText?.text = "${delay}ms"
        // A halved delay of up to 30 ms, up to 100 ms, or above 100 ms each gets its own colour.
        if (delay <= 30) {
            viewBinding?.delayText?.setTextColor(Color.parseColor("#45E062"))
        } else if (delay <= 100) {
            viewBinding?.delayText?.setTextColor(Color.parseColor("#FFA800"))
        } else {
            viewBinding?.delayText?.setTextColor(Color.parseColor("#EF5959"))
        }
        viewBinding?.lostPackageText?.text = "${(lostRate * 100).toInt()}%"
        // The bitrate is truncated, not rounded, before the KB/S suffix is added.
        viewBinding?.codeRateText?.text = "${bitrate.toInt()}KB/S"
    }
}
