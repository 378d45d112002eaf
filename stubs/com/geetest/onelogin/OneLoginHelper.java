/*
 * Stand-in for Geetest OneLogin's OneLoginHelper (com.geetest.android:onelogin, not served by any
 * registry): one-click sign-in needs the carrier's network, so this plain stand-in only keeps the
 * settings and registration the app makes.
 */
package com.geetest.onelogin;

import android.content.Context;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private Context context;
    private String appId;
    private boolean logEnable;
    private boolean registered;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        return this;
    }

    public void register(String appId) {
        if (context == null) {
            throw new IllegalStateException("OneLoginHelper.init was not called");
        }
        this.appId = appId;
        registered = true;
    }
}
