/*
 * Loads the page from the "EXTRA_URL" argument into a WebView with JavaScript, DOM storage, zoom
 * and file access turned on. The fragment's resume and pause are forwarded to the WebView, which
 * is destroyed in onDestroy. The view client keeps every link inside this view: http and https
 * links load here, other schemes are dropped, and pages with SSL errors are not loaded. JavaScript
 * alerts are confirmed at once without showing a dialog. back goes back in the page history first
 * and finishes the activity when none is left.
 */
package com.yb315.skb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.yb315.skb.R;
import com.yb315.skb.base.BaseFragment;

public class CommonWebFragment extends BaseFragment {

    @BindView(R.id.webview)
    WebView mWebView;
    private String url = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // There is no factory method here, so the caller must set arguments holding "EXTRA_URL"
        // before attach; without arguments getArguments returns null.
        url = getArguments().getString("EXTRA_URL");
    }

    @Override
    protected void initView(View view) {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        // 设置允许访问文件数据

        settings.setAllowFileAccess(true);
        // 设置允许JS访问地理位置
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Images load automatically on KitKat and later and are held back on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonChromeClient());

        // Loads the URL only after both clients are set, so its first navigation already goes
        // through them.
        mWebView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_web;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView resumes after the fragment does and pauses before the fragment's own pause.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    public void back(){
        // Steps back through the page history first; the activity is finished only when the
        // history is empty and the context is an Activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    private class CommonWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Always returns true, so the WebView never follows a link on its own. http and https
         * links are loaded into this same view, any other scheme or a link with no scheme is
         * dropped, and the scheme check ignores case.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            scheme = scheme != null ? scheme.toLowerCase() : null;
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                mWebView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page is not shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    private class CommonChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * The alert is confirmed at once without showing anything, so the page's script carries
         * on.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            result.confirm();
            return true;
        }

        /**
         * Confirm and prompt dialogs keep WebChromeClient's default handling.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
