/*
 * Shows a tabbed screen of share analysis, with one page per article label fetched from the server
 * and a leading "all articles" tab. initData sets up the title bar and calls loadLabels. On
 * success the server's list replaces labels, a label with id -1 is put in front, and only then
 * setupIndicator builds the tab strip and the pager adapter, which both read that same list. Pages
 * are ArticleContentAnalysisManagerFragment instances kept in fragmentCache by label id. Until the
 * request succeeds no adapter is set, and after a failed request none is set at all, so the pager
 * shows nothing.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.fragment.ArticleContentAnalysisManagerFragment;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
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

/**
 * 分享数据分析
 */

public class ArticleContentAnalysisManagerActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;
    /**
     * Keyed by label id, not by position, so a label keeps the same fragment however the list is
     * ordered.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * Starts empty and is replaced by the server's list in onSuccess; the tab strip and the pager
     * both read this field directly.
     */
    private List<LabelBean> labels = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ArticleContentAnalysisManagerActivity.class));
    }

    @Override
    protected void initView() {
        // immersionBar is not declared in this class; it is assigned here and then configured.
        immersionBar = ImmersionBar.with(this);
        // fitsSystemWindows(true) keeps the layout from being drawn under the status bar, which is
        // coloured to match the title bar.
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("分享数据分析", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tabs depend on this request; nothing else builds them.
        loadLabels();
    }

    /**
     * Must run only after labels holds its final contents, because both adapters size themselves
     * from it; it is called only from onSuccess.
     */
    private void setupIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyColorTransitionPagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black_333333));
                // index runs from 0 to getCount() - 1, so position 0 is always the prepended "all
                // articles" label.
                simplePagerTitleView.setText(labels.get(index).name);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the bind call at the end of this method
                        // carries pager scrolls back to the tab strip.
                        view_pager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The underline is 2dp thick and sits 8dp above the bottom, both converted to
                // pixels for this screen's density.
                indicator.setLineHeight(DensityUtils.dp2px(ArticleContentAnalysisManagerActivity.this, 2.0F));
                indicator.setYOffset(DensityUtils.dp2px(ArticleContentAnalysisManagerActivity.this, 8.0F));
                indicator.setColors(getResources().getColor(R.color.color_FAFAFA));
                return indicator;
            }
        });
        magic_indicator.setNavigator(navigator);
        view_pager.setAdapter(new LabelPagerAdapter(getSupportFragmentManager()));
        // Binding after both adapters are set lets pager swipes move and highlight the matching
        // title.
        ViewPagerHelper.bind(magic_indicator, view_pager);
    }

    public void loadLabels() {
        // Every path out of the request calls dismissLoading, in onSuccess and in onError.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .getArticleLabels()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<LabelDataBean>() {
                    @Override
                    public void onSuccess(LabelDataBean info) {
                        dismissLoading();
                        // The server's list object itself becomes labels and is then changed in
                        // place by the insert below.
                        labels = info.label_list;
                        // label id -1 stands for "all articles"
                        labels.add(0, new LabelBean(-1, "全部文章", 0));
                        setupIndicator();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        dismissLoading();
                        // A 3xx code shows the server's own message (301 shows errorMsg); any
                        // other code, such as 500, shows the generic retry text.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(errorMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_content_analysis_manager;
    }

    private class LabelPagerAdapter extends FragmentPagerAdapter {
        public LabelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return labels.get(position).name;
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet; the cache then hands back one fragment per label id.
            int labelId = labels.get(position).id;
            Fragment fragment = fragmentCache.get(labelId);
            if (fragment == null) {
                fragment = ArticleContentAnalysisManagerFragment.newInstance(labelId);
                fragmentCache.put(labelId, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return labels.size();
        }
    }


}
