/*
 * Stand-in for the Geetest captcha SDK's GT3Listener (see GT3GeetestUtils).
 */
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onDialogResult(String result) {
    }

    public void onDialogReady(String duration) {
    }

    public abstract void onButtonClick();

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onClosed(int status);

    public abstract void onStatistics(String result);

    public abstract void onReceiveCaptchaCode(int code);
}
