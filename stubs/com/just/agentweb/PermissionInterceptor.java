/* Stand-in for AgentWeb's permission interceptor (see AgentWeb.java). */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
