/* Stand-in for AgentWeb's settings interface (see AgentWeb.java). */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings<T> toSetting(WebView webView);

    T getWebSettings();
}
