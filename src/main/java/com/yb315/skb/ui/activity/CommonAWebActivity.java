/*
 * Hosts one web fragment for a URL passed in the launching intent, with an optional title from the
 * same intent. start packs the title and URL as extras, and initData reads them back, sets the
 * title only when it is not empty, and adds the fragment. The toolbar's left icon and the system
 * back key both go to the fragment's back method once the fragment exists.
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
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.ui.fragment.CommonAWebFragment;

/**
 * 公用webView 可自由配置标题
 */

public class CommonAWebActivity extends BaseActivity {

    private CommonAWebFragment webFragment;
    private String url = "";
    private String title = "";

    private Fragment contentFragment;

    /**
     * The two extra keys written here are the ones initData reads back, so renaming one means
     * renaming the other.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, CommonAWebActivity.class);
        starter.putExtra("EXTRA_TITLE_NAME", title);
        starter.putExtra("EXTRA_URL", url);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF)
                .statusBarDarkFont(true);
        // Below API 23 the status bar also gets 0.3 alpha; this must come before init(), which
        // applies all the settings chained so far.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.barAlpha(0.3f);
        }
        immersionBar.init();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("EXTRA_TITLE_NAME");
        url = intent.getStringExtra("EXTRA_URL");
        // With no title extra, setTitleAndBack is skipped and the layout keeps its default title.
        if (!StringUtils.isEmpty(title)) {
            setTitleAndBack(title, false);
        }
        // The null check covers a click before showWebFragment has created the fragment.
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webFragment != null) {
                    webFragment.back();
                }
            }
        });
        showWebFragment();

        isActivityTranslucent();
    }

    private void showWebFragment() {
        // The fragment is created once and reused if showWebFragment runs again.
        if (webFragment == null) {
            webFragment = CommonAWebFragment.newInstance(url);
        }
        showFragment(webFragment);
    }

    private void showFragment(Fragment fragment) {
        // commitNow runs the add at once rather than queuing it, so the fragment is attached into
        // frameLayout before initData returns.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayout, fragment).commitNow();
        contentFragment = fragment;
    }

    private void isActivityTranslucent() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_aweb;
    }

    @Override
    public void onBackPressed() {
        // The fragment steps back through the page history and finishes the screen only when
        // there is none.
        if (null != webFragment) {
            webFragment.back();
        } else {
            super.onBackPressed();
        }
    }
}
