/*
 * Stand-in for AgentWeb (com.just.agentweb, not served by any registry): a thin builder over
 * android.webkit.WebView with the members this app calls. It puts a WebView into the given parent,
 * applies the settings, loads the URL, adds JavaScript interfaces, calls JavaScript and clears the
 * cache, as the library does.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final WebView webView;
    private final WebCreator webCreator;
    private final JsInterfaceHolder jsInterfaceHolder;
    private final JsAccessEntrace jsAccessEntrace;

    private AgentWeb(CommonBuilder builder) {
        webView = new WebView(builder.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (builder.settings != null) {
            builder.settings.toSetting(webView);
        }
        builder.parent.addView(webView, builder.layoutParams);
        webCreator = () -> webView;
        jsInterfaceHolder = (name, object) -> {
            webView.addJavascriptInterface(object, name);
            return jsInterfaceHolder();
        };
        jsAccessEntrace = new JsAccessEntrace(webView);
    }

    private JsInterfaceHolder jsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return jsAccessEntrace;
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    /** Calls a page function: quickCallJs("fn", "a") runs javascript:fn('a'). */
    public static final class JsAccessEntrace {
        private final WebView webView;

        JsAccessEntrace(WebView webView) {
            this.webView = webView;
        }

        public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
            for (int i = 0; params != null && i < params.length; i++) {
                js.append(i == 0 ? "" : ",").append("'").append(params[i]).append("'");
            }
            webView.evaluateJavascript(js.append(")").toString(), callback);
        }

        public void quickCallJs(String method, String... params) {
            quickCallJs(method, null, params);
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder commonBuilder;

        IndicatorBuilder(CommonBuilder commonBuilder) {
            this.commonBuilder = commonBuilder;
        }

        /**
         * This stub never adds a progress indicator, so this only hands the builder on.
         */
        public CommonBuilder closeIndicator() {
            return commonBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings<?> settings;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings<?> settings) {
            this.settings = settings;
            return this;
        }

        /**
         * The interceptor is dropped here, so it is never asked about permissions, unlike
         * AgentWeb, which consults it before granting a page's permission requests.
         */
        public CommonBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        /**
         * No error page is set up here; AgentWeb shows this layout when the main frame fails to
         * load.
         */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Unknown URL schemes are not intercepted here, unlike AgentWeb.
         */
        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
