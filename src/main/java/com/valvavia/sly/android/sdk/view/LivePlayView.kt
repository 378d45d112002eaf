/*
 * Plays a live stream in one of two players inflated on demand from ViewStubs: a WebrtcPlay for
 * type "rtc" and a VideoPlayViewNew for any other type. startPlay stores the observer, prefixes
 * the token and asks HttpUtils for a view URL, passing this view as the SimpleBaseView.
 * updateConnectInfo takes a response whose data carries type and viewUrl. The stored type decides
 * which player receives mute, destroy and the playing-state check. Before a typed response is
 * stored, these calls go to the still-null mAliyunPlayView, so they do nothing and
 * isInPlayingState returns false.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewStub
import android.widget.FrameLayout
import com.google.gson.JsonObject
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.http.ResponseItem
import com.valvavia.sly.android.sdk.http.SimpleBaseView
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.util.HttpUtils
import com.valvavia.sly.android.sdk.util.LogUtils

class LivePlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), SimpleBaseView {

    private var mAliyunPlayView: VideoPlayViewNew? = null
    private var mWebrtcPlayView: WebrtcPlay? = null

    /**
     * Data of the last response that had a type; its "type" routes the calls below.
     */
    private var mData: JsonObject? = null
    private var mEventObserver: EventObserver? = null
    private var mConnectInfo: ConnectInfo? = null

    init {
        inflate()
    }

    private fun inflate() {
        LayoutInflater.from(context).inflate(R.layout.view_live_play, this)
    }

    /**
     * Each field is sent as null when connectInfo is null; only rts falls back to 0.
     */
    private fun requestConnectInfo(connectInfo: ConnectInfo?) {
        HttpUtils.requestGetViewUrl(
            this,
            connectInfo?.token,
            connectInfo?.serial,
            connectInfo?.viewType,
            connectInfo?.rts ?: 0,
            0
        )
    }

    fun startPlay(connectInfo: ConnectInfo?, eventObserver: EventObserver?) {
        LogUtils.i("LivePlayView", "startPlay, ${connectInfo?.toString()}")
        // Kept for the player that updateConnectInfo starts later.
        this.mEventObserver = eventObserver
        // This prefixes the token on the caller's object itself. A token that already carries the
        // prefix (the same instance passed again) keeps one "Bearer ", and a null token stays null.
        connectInfo?.token = connectInfo?.token?.let { "Bearer ${it.removePrefix("Bearer ")}" }
        this.mConnectInfo  = connectInfo
        requestConnectInfo(mConnectInfo)
    }

    fun setNeedMute(needMute: Boolean) {
        if (mData?.get("type")?.asString.equals("rtc")) {
            mWebrtcPlayView?.setNeedMute(needMute)
        } else {
            mAliyunPlayView?.setNeedMute(needMute)
        }
    }

    fun updateConnectInfo(response: ResponseItem<JsonObject>?) {
        LogUtils.i("LivePlayView", "updateConnectInfo, ${response?.toString()}")
        // A response without "type" is not stored, so the stored type keeps naming the player that
        // plays. No player is inflated or started for it.
        val type = response?.data?.get("type")?.asString ?: return
        this.mData = response.data
        if (type == "rtc") {
            // A switch of the stream type stops the other player.
            mAliyunPlayView?.destroy()
            if (null == mWebrtcPlayView) {
                // A ViewStub is replaced in the hierarchy on its first inflate and cannot be found
                // again, so the player is cached and inflated only once.
                mWebrtcPlayView = findViewById<ViewStub>(R.id.webrtc_stub).inflate() as WebrtcPlay
            }

            // Without a viewUrl the player is inflated but not started, while the other player has
            // already been destroyed.
            mData?.get("viewUrl")?.asString?.let { viewUrl ->
                mWebrtcPlayView?.startPlay(viewUrl, mEventObserver)
            }
        } else {
            mWebrtcPlayView?.destroy()
            if (null == mAliyunPlayView) {
                mAliyunPlayView =
                    findViewById<ViewStub>(R.id.aliyun_stub).inflate() as VideoPlayViewNew
            }
            mData?.get("viewUrl")?.asString?.let { viewUrl ->
                mAliyunPlayView?.startPlay(viewUrl, mEventObserver)
            }
        }
    }

    /**
     * isForce reaches only VideoPlayViewNew; the WebrtcPlay destroy takes no flag.
     */
    fun destroy(isForce: Boolean = false) {
        if (mData?.get("type")?.asString.equals("rtc")) {
            mWebrtcPlayView?.destroy()
        } else {
            mAliyunPlayView?.destroy(isForce)
        }
    }

    fun isInPlayingState(): Boolean {
        return if (mData?.get("type")?.asString.equals("rtc")) {
            mWebrtcPlayView?.isInPlayingState()
        } else {
            mAliyunPlayView?.isInPlayingState()
        } ?: false
    }

}
