/*
 * Appends the app name plus "_android" to the web view's default user agent and does nothing extra
 * when bound to AgentWeb.
 */
package com.valnoria.gransaga.sttx.activity

import android.webkit.WebView

import com.blankj.utilcode.util.AppUtils
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings

class CustomAgentWebSettings : AbsAgentWebSettings() {

    override fun bindAgentWebSupport(web: AgentWeb?) = Unit

    override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
        val settings = super.toSetting(webView)
        val s = settings.webSettings.userAgentString
        // No separator is added, so "…Safari/537.36" becomes "…Safari/537.36" followed directly by
        // the app name and "_android".
        settings.webSettings.userAgentString = "$s${AppUtils.getAppName()}_android"
        return settings
    }
}
