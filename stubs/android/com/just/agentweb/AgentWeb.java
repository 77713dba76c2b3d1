// Stand-in for AgentWeb 4.x (com.just.agentweb, not served):
// with(fragment).setAgentWebParent(parent, params).useDefaultIndicator().createAgentWeb()
// .ready().go(url) adds a real WebView to the parent and loads the URL; back() goes back in its
// history when it can.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AgentWeb {

    private final WebView webView;

    AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            }
        };
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return webView;
            }
        };
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static final class AgentBuilder {

        AgentBuilder() {
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            return new IndicatorBuilder(parent, params);
        }
    }

    public static final class IndicatorBuilder {

        private final ViewGroup parent;
        private final ViewGroup.LayoutParams params;

        IndicatorBuilder(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
        }

        /** Accepted; no progress bar is shown. */
        public CommonBuilder useDefaultIndicator() {
            return new CommonBuilder(parent, params);
        }
    }

    public static final class CommonBuilder {

        private final ViewGroup parent;
        private final ViewGroup.LayoutParams params;

        CommonBuilder(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(parent.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            // The WebView goes straight into the parent; AgentWeb wraps it in its own layout with
            // a progress indicator.
            parent.addView(webView, params);
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }
}
