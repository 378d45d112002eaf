/*
 * Stand-in for the WeChat SDK's BaseReq (see openapi.WXAPIFactory).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
