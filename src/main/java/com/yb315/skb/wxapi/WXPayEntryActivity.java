package com.yb315.skb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.lib_base.config.AppConstants;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;

/**
 * WeChat returns here after a payment. A paid result is sent to every ArticleChangeListener
 * (onChange), any other result is told to the user; then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    private IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId);
        }
        return api;
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                if (listener instanceof ArticleChangeListener) {
                    ((ArticleChangeListener) listener).onChange();
                }
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ToastUtils.show("充值失败，请重试");
        }
        finish();
    }
}
