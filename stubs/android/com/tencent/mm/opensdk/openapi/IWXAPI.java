// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): nothing is sent anywhere;
// the API handle. WeChat counts as not installed; sendReq records the request
// (WXAPIFactory.getLastRequest) and answers a payment unpaid; handleIntent delivers a response
// put in the intent (a test may put a paid one there).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Lacks the SDK's isWXAppInstalled, openWXApp and unregisterApp.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
