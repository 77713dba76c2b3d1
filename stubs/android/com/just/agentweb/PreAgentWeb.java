// Stand-in for AgentWeb 4.x (com.just.agentweb, not served):
// the built AgentWeb before its first page; go(url) loads it (nothing for an empty URL).
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null && url.length() > 0) agentWeb.getWebCreator().getWebView().loadUrl(url);
        return agentWeb;
    }
}
