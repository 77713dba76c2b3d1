/*
 * Shows template articles grouped by category as swipeable pages under a tab strip. initData
 * starts loadCategories, which fetches the category list. On success it replaces
 * articleModelTitles and calls setupIndicator, which builds the tab navigator and the pager
 * adapter; both read articleModelTitles on each call. Pages come from fragmentCache, so each
 * category id gets one fragment that is reused while the activity lives. Errors only show a toast
 * and leave the screen empty.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleModelTitleBean;
import com.yb315.skb.bean.ArticleModelTitleDataBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.ui.fragment.AriticleModelFragment;
import com.yb315.skb.weiget.MyColorTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class AriticleSelectModelActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;

    /**
     * Replaced by the server list in loadCategories before setupIndicator runs. Both adapters read this
     * field on each call and keep no copy.
     */
    private List<ArticleModelTitleBean> articleModelTitles = new ArrayList<>();

    // fragments per category, keyed by cate_id
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();


    /**
     * Starts the screen with a bare intent carrying no extras; everything it shows comes from the
     * network.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AriticleSelectModelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ariticle_select_model;
    }

    @Override
    protected void initView() {
        // Assigns the immersionBar inherited from BaseActivity, so the status bar uses the app
        // blue and the layout fits below the system windows.
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("模板文章列表", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // loadCategories runs the network load. Pager and indicator stay empty until
        // it succeeds.
        loadCategories();
    }

    /**
     * Runs after each successful load and builds a fresh navigator and a fresh pager adapter each
     * time, so the tabs and pages both follow the list present at that moment.
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards a null list, because loadCategories assigns the response field as it comes.
                return articleModelTitles == null ? 0 : articleModelTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyColorTransitionPagerTitleView myColorTransitionPagerTitleView = new MyColorTransitionPagerTitleView(context);
                // Normal and selected colors are both white, so the title text does not change
                // color when selected; the line indicator alone marks the current tab.
                myColorTransitionPagerTitleView.setNormalColor(Color.WHITE);
                myColorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                myColorTransitionPagerTitleView.setText(articleModelTitles.get(index).cate_name);
                myColorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping the third tab (index 2) moves
                        // the pager to page 2.
                        view_pager.setCurrentItem(index);
                    }
                });
                return myColorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // A 2 dp line with an 8 dp vertical offset, converted to pixels for the current
                // screen density.
                linePagerIndicator.setLineHeight(DensityUtils.dp2px(AriticleSelectModelActivity.this, 2));
                linePagerIndicator.setYOffset(DensityUtils.dp2px(AriticleSelectModelActivity.this, 8));
                linePagerIndicator.setColors(getResources().getColor(R.color.white));
                return linePagerIndicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        view_pager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        // Links the pager's page changes to the indicator so swiping moves the highlighted tab;
        // tab taps go the other way through the listener above.
        ViewPagerHelper.bind(magic_indicator, view_pager);
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return articleModelTitles.get(position).cate_name;
        }

        @Override
        public Fragment getItem(int position) {
            // Looks the fragment up by cate_id, not by position, so two categories with the same
            // cate_id share one fragment, and a reload keeps the fragments built earlier for ids
            // seen before.
            ArticleModelTitleBean result = articleModelTitles.get(position);
            Fragment f = fragmentCache.get(result.cate_id);
            if (f == null) {
                f = AriticleModelFragment.newInstance(result);
                fragmentCache.put(result.cate_id, f);
            }
            return f;
        }

        @Override
        public int getCount() {
            // Repeats the null guard of the navigator adapter so both report the same count;
            // getPageTitle and getItem have no guard and rely on position being below it.
            return articleModelTitles == null ? 0 : articleModelTitles.size();
        }
    }


    public void loadCategories() {
        // The loading indicator is dismissed first thing in both callbacks.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().getTemplateCategories()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArticleModelTitleDataBean>() {

                    @Override
                    public void onSuccess(ArticleModelTitleDataBean data) {
                        dismissLoading();
                        // The list is taken from the response as is; if it is null the adapters
                        // report zero pages.
                        articleModelTitles = data.tpl_art_cate_list;
                        setupIndicator();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        // Codes 300 to 399 show the server's own message, so a code 301 displays
                        // msg; anything else, such as 500, shows a fixed retry prompt.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }
}
