// Stand-in for EaseUI's HMSPushHelper (com.hyphenate.easeui): asking for a push token does
// nothing (no push service here).
package com.hyphenate.easeui;

import android.app.Activity;

public class HMSPushHelper {

    private static final HMSPushHelper INSTANCE = new HMSPushHelper();

    private HMSPushHelper() {
    }

    public static HMSPushHelper getInstance() {
        return INSTANCE;
    }

    public void getHMSToken(Activity activity) {
    }
}
