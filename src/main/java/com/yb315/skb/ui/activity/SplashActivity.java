/*
 * Shows a splash screen for two seconds, then opens the welcome guide when the welcome flag is 1.
 * Otherwise it opens the main screen if the inherited account is set, or the login screen if not,
 * and finishes. The pending start is posted on a Handler owned by the activity and removed in
 * onDestroy, so it cannot fire after the splash is gone.
 */
package com.yb315.skb.ui.activity;

import android.os.Handler;

import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.lib_base.config.AppSettings;

public class SplashActivity extends BaseActivity {

    /** Runs the delayed start of the next screen; cleared when the splash is destroyed first. */
    private final Handler handler = new Handler();

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        startNextScreenDelayed();
    }

    private void startNextScreenDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppSettings.getShowWelcome() == 1) {
                    WelcomeGuideActivity.start(SplashActivity.this);
                } else {
                    if (account != null) {
                        MainActivity.start(SplashActivity.this);
                    } else {
                        LoginActivity.start(SplashActivity.this);
                    }
                }
                // Finishing after the next screen starts removes the splash from the back stack.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed start.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
