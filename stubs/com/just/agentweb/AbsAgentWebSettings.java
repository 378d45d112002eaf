/* Stand-in for AgentWeb's base settings (see AgentWeb.java): JavaScript and DOM storage on. */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {
    private WebSettings webSettings;

    /**
     * Never called in this stub, unlike AgentWeb, which passes the built AgentWeb to it.
     */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    @SuppressWarnings("rawtypes")
    public IAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }
}
