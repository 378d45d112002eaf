/* Stand-in for AgentWeb's web client options (see AgentWeb.java). */
package com.just.agentweb;

public final class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }

    private DefaultWebClient() {
    }
}
