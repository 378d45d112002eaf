/*
 * Receives WeChat's payment result intent, turns its error code into a PayEvent on the default
 * EventBus and then closes. The activity stays open only while a result is being handled.
 */
package com.valnoria.yungransaga.jyqst.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valnoria.gransaga.sttx.event.PayEvent
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果：微信回调 <包名>.wxapi.WXPayEntryActivity，结果以 PayEvent 交给 PayManager（0 成功，其余失败）。
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // If WeChat's API does not handle the intent, the activity closes at once.
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) = Unit

    override fun onResp(resp: BaseResp?) {
        // An errCode of 0 maps to 0; any other code, or a null response, maps to 1.
        EventBus.getDefault().post(PayEvent(if (resp?.errCode == 0) 0 else 1))
        finish()
    }
}
