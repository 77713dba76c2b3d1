// Stand-in for the Umeng common + push SDK (com.umeng, a push service not available here):
// the handler of taps on push notifications; apps override dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Lacks the SDK's launchApp, openUrl and openActivity.
 */
public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
