/*
 * Stand-in for the WeChat SDK's BaseResp (see openapi.IWXAPI): WeChat's answer to a request;
 * errCode 0 is success, -2 the user left it.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
