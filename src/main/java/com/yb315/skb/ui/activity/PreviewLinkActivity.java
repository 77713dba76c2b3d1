/*
 * Hosts a web fragment that shows one URL passed in by start. initData reads the URL, creates the
 * fragment once and attaches it synchronously into the frame layout. The toolbar back icon and the
 * system back key both go to the fragment's back method instead of finishing the activity
 * directly.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.ui.fragment.CommonAWebFragment;

public class PreviewLinkActivity extends BaseActivity {
    private String url = "";

    /**
     * 浏览器Fragment
     */
    private CommonAWebFragment webFragment;
    private Fragment currentFragment;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PreviewLinkActivity.class);
        intent.putExtra("EXTRA_URL", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF)
                .statusBarDarkFont(true);
        // Below API 23 the bar is also given 0.3 alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.barAlpha(0.3f);
        }
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webFragment != null) {
                    webFragment.back();
                }
            }
        });
        Intent intent = getIntent();
        // This can be null if the extra was not supplied; it is handed to the fragment as is.
        url = intent.getStringExtra("EXTRA_URL");
        showWebFragment();
        isActivityTranslucent();
    }

    private void showWebFragment() {
        // The fragment is created only once and reused on later calls.
        if (webFragment == null) {
            webFragment = CommonAWebFragment.newInstance(url);
        }
        showFragment(webFragment);
    }

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment fragment) {
        // commitNow applies the add immediately, so the fragment is attached before initData
        // returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, fragment)
                .commitNow();
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment steps back through the page history and finishes the screen only when
        // there is none.
        if (webFragment != null) {
            webFragment.back();
        } else {
            super.onBackPressed();
        }
    }

    private void isActivityTranslucent() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_link;
    }
}
