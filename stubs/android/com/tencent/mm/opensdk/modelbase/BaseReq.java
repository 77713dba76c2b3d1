// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): nothing is sent anywhere;
// the base of requests handed to IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
