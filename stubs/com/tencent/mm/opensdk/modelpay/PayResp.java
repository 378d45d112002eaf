/*
 * Stand-in for the WeChat SDK's PayResp (see openapi.IWXAPI): WeChat's answer to a PayReq.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
