/*
 * Only onResp is replaced, so intents still go through the parent's onCreate and onNewIntent and
 * reach this method. Responses of any other type close the screen with no toast, and a sign-in
 * response arriving here is not forwarded to listeners.
 */
package com.yb315.skb.wxapi;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;

/**
 * WeChat returns here after a payment. A paid result is sent to every ArticleChangeListener
 * (onWeChatPaySuccess), any other result is told to the user; then the screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // A payment response with any errCode other than ERR_OK, cancelled ones included, takes
        // the toast branch.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                if (listener instanceof ArticleChangeListener) {
                    ((ArticleChangeListener) listener).onWeChatPaySuccess();
                }
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ToastUtils.show("充值失败，请重试");
        }
        finish();
    }
}
