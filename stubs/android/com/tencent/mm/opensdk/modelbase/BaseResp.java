// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): nothing is sent anywhere;
// the base of responses IWXAPI.handleIntent delivers. A test carries a response in an intent:
// resp.toBundle(bundle), intent.putExtras(bundle); handleIntent rebuilds it with fromBundle.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /**
     * Only two codes here, while the OpenSDK also defines others such as ERR_AUTH_DENIED, -4.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    /** The extra that holds the response's getType() in a bundle made by toBundle. */
    public static final String KEY_TYPE = "wxapi_resp_type";

    public int errCode;

    public String errStr;

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wxapi_resp_errcode", errCode);
        bundle.putString("wxapi_resp_errstr", errStr);
        bundle.putString("wxapi_resp_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wxapi_resp_errcode");
        errStr = bundle.getString("wxapi_resp_errstr");
        transaction = bundle.getString("wxapi_resp_transaction");
    }
}
