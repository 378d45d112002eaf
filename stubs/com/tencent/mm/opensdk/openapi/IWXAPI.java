/*
 * Stand-in for the WeChat SDK's IWXAPI (see WXAPIFactory). WeChat is "installed" when the
 * package com.tencent.mm is; a request is handed to WeChat only then. WeChat answers a pay request
 * as it does on a device, by starting the app's <package>.wxapi.WXPayEntryActivity, whose
 * handleIntent hands the answer on; here the answer is always -2 (the user left the payment): no
 * pay request is ever answered as paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class IWXAPI {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private final Context context;
    private final String appId;
    private boolean registered;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * The appId argument is ignored and only a flag is set here, while the WeChat SDK registers
     * the given app id with WeChat.
     */
    public boolean registerApp(String appId) {
        registered = true;
        return isWXAppInstalled();
    }

    public void unregisterApp() {
        registered = false;
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendReq(BaseReq req) {
        if (!registered || !isWXAppInstalled()) {
            return false;
        }
        if (req instanceof PayReq) {
            String entry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
            context.startActivity(new Intent().setClassName(context.getPackageName(), entry)
                    .putExtra(ERR_CODE, -2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    /**
     * Only the extra that sendReq wrote is read here, and the answer is always a PayResp and onReq
     * is never called, while the WeChat SDK hands on requests and answers of every kind.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -1);
        handler.onResp(resp);
        return true;
    }
}
