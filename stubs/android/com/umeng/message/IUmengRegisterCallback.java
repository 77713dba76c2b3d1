// Stand-in for the Umeng common + push SDK (com.umeng, a push service not available here):
// the result of PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
