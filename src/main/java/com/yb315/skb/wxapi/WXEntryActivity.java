/*
 * The activity passes each intent that opens or reopens it to the shared WeChat API object from
 * WxApiHelper, which calls back onReq or onResp on this same instance. Every path ends in
 * finish(), so the screen never stays open once the intent has been dealt with. WXPayEntryActivity
 * extends this class and inherits the intent handling unchanged.
 */
package com.yb315.skb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;

/**
 * WeChat returns here after a sign-in or a share. A granted sign-in hands its code to every
 * ArticleChangeListener (onWeChatCode); then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means the intent was not handled, so neither callback will run to close
        // the screen; it is closed here instead.
        if (!WxApiHelper.getInstance().getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity was first created with.
        setIntent(intent);
        if (!WxApiHelper.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share responses and cancelled or denied sign-ins fail this test and go straight to
        // finish().
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // The registry hands back plain Objects, so registered listeners of any other type are
            // skipped.
            for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                if (listener instanceof ArticleChangeListener) {
                    ((ArticleChangeListener) listener).onWeChatCode(code);
                }
            }
        }
        finish();
    }
}
