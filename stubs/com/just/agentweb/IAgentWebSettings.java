/* Stand-in for AgentWeb's settings interface (see AgentWeb.java). */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    @SuppressWarnings("rawtypes")
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
