/*
 * Stand-in for the Geetest captcha SDK's GT3ConfigBean (see GT3GeetestUtils): the settings the
 * app gives.
 */
package com.geetest.sdk;

import com.geetest.sdk.utils.GT3ServiceNode;

import org.json.JSONObject;

public class GT3ConfigBean {
    /**
     * GT3GeetestUtils here reads only the listener and api1Json; the other settings, which shape
     * the SDK's captcha, change nothing.
     */
    private int pattern;
    private boolean canceledOnTouchOutside;
    private String lang;
    private int timeout;
    private int webviewTimeout;
    private GT3ServiceNode gt3ServiceNode;
    private GT3Listener listener;
    private JSONObject api1Json;

    public int getPattern() { return pattern; }
    public void setPattern(int pattern) { this.pattern = pattern; }
    public boolean getCanceledOnTouchOutside() { return canceledOnTouchOutside; }
    public void setCanceledOnTouchOutside(boolean value) { canceledOnTouchOutside = value; }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getWebviewTimeout() { return webviewTimeout; }
    public void setWebviewTimeout(int timeout) { webviewTimeout = timeout; }
    public GT3ServiceNode getGt3ServiceNode() { return gt3ServiceNode; }
    public void setGt3ServiceNode(GT3ServiceNode node) { gt3ServiceNode = node; }
    public GT3Listener getListener() { return listener; }
    public void setListener(GT3Listener listener) { this.listener = listener; }
    public JSONObject getApi1Json() { return api1Json; }
    public void setApi1Json(JSONObject api1Json) { this.api1Json = api1Json; }
}
