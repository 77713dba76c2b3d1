/*
 * Sets up app-wide services when the process starts and keeps the application Context in a static
 * field for code that has no Context of its own. onCreate stores that field first, then sets up
 * settings, toasts, the WeChat helper, push, crash reporting and the activity stack. Push
 * registration saves the device token in AppSettings. A click handler turns a notification's
 * custom field into a screen to open, but only when an account is signed in.
 */
package com.yb315.skb.base;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.hjq.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yb315.skb.activity.ActivityStack;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.lib_base.config.AppSettings;
import com.yb315.skb.ui.activity.ArticleContentAnalysisDetailsActivity;
import com.yb315.skb.ui.activity.WalletRecordActivity;
import com.yb315.skb.wxapi.WxApiHelper;

public class App extends MultiDexApplication{

    private static Context appContext;
    /**
     * Maps msg.custom to a screen. "1" opens the article analysis details for the id in the extra
     * "aid". "2" opens the wallet records. Any other value, or no signed-in account, starts
     * nothing.
     */
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            Intent intent = null;
            //友盟Map类型的数据
            Account account = AccountManager.getInstance(App.getAppContext()).getDefaultAccount();
            switch (msg.custom){
                case "1":
                    if(account != null && msg.extra !=null){
                        String aid = msg.extra.get("aid");
                        // Integer.valueOf needs aid to be a decimal integer string; for example,
                        // extra {aid: "42"} opens article 42.
                        intent = ArticleContentAnalysisDetailsActivity.getStartIntent(App.getAppContext(), Integer.valueOf(aid), true);
                    }
                    break;
                case "2":
                    if(account != null){
                        intent  = WalletRecordActivity.createIntent(App.getAppContext(),true);
                    }
                    break;
            }
            if(intent != null){
                getAppContext().startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs, because AppSettings.init below and the click handler both
        // read it through getAppContext.
        appContext = this;
        MultiDex.install(this);
        AppSettings.init(appContext);
        ToastUtils.init(this);
        WxApiHelper.getInstance().register();

        initPush();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        ActivityStack.getInstance().initialize(this);
    }


    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private void initPush() {
        /* 初始化umeng消息推送 */
        UMConfigure.init(this, "YOUR_UMENG_APPKEY",  "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // onFailure is empty, so a failed registration leaves the stored token as it was.
                AppSettings.setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }
}
