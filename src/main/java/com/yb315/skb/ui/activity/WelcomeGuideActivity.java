/*
 * Shows a four-page swipeable introduction and leaves for the main or login screen when the button
 * on the last page is tapped. initData first updates the welcome setting, then inflates one view
 * per layout id and wires the enter button found in the final page. It hands that list to
 * GuidePagerAdapter, which adds and removes those same view instances as the ViewPager pages.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.lib_base.config.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page order follows this array; the last entry must contain btn_enter, which initData looks
     * up in it.
     */
    private static final int[] LAYOUT_IDS = {
            R.layout.guide_view1,
            R.layout.guide_view2,
            R.layout.guide_view3,
            R.layout.guide_view4
    };
    @BindView(R.id.vp_guide)
    ViewPager vp;
    private List<View> views;
    private GuidePagerAdapter adapter;
    private Button enterButton;

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * start new activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WelcomeGuideActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void initData() {
        // Updates the welcome setting to 0 as the guide opens, before any page is built.
        AppSettings.setShowWelcome(0);
        views = new ArrayList<>();

        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            // Inflated without a parent; the adapter attaches each view to the pager when its page
            // is instantiated.
            View view = LayoutInflater.from(this).inflate(LAYOUT_IDS[i], null);
            if (i == LAYOUT_IDS.length - 1) {
                enterButton = (Button) view.findViewById(R.id.btn_enter);
                enterButton.setOnClickListener(this);
            }
            views.add(view);
        }
        vp = (ViewPager) findViewById(R.id.vp_guide);
        adapter = new GuidePagerAdapter(views);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_enter){
            // With account set the user goes to MainActivity, otherwise to LoginActivity. The
            // guide finishes in both cases.
            if (account != null) {
                MainActivity.start(this);
            }else{
                LoginActivity.start(this);
            }
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_guide;
    }

    /**
     * Receives page events but takes no action in any callback.
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

    }

    /**
     * Pages are the pre-inflated views themselves; getCount returns 0 for a null list.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key, which isViewFromObject matches by identity;
            // destroyItem removes it from the container but keeps it in the list for reuse.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
