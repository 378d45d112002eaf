/*
 * Stand-in for the WeChat SDK's WXAPIFactory (billing: a plain stand-in). The served
 * com.tencent.mm.opensdk:wechat-sdk-android 6.8.34 cannot run on the JVM under Robolectric: its
 * classes fail bytecode verification (no stack map frames).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context.getApplicationContext(), appId);
    }
}
