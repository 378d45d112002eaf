/*
 * Stand-in for the WeChat SDK's IWXAPI (see WXAPIFactory). WeChat is "installed" when the
 * package com.tencent.mm is; a request is handed to WeChat only then, and no pay request is ever
 * answered as paid here.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class IWXAPI {
    private final Context context;
    private final String appId;
    private boolean registered;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        registered = isWXAppInstalled();
        return registered;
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
        return registered && isWXAppInstalled();
    }
}
