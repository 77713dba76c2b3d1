/*
 * Shows the share content screen as label tabs, each page an ArticleContentManagerFragment, with a
 * drafts entry in the title bar and an add button that only members can use. A listener,
 * registered with ListenerRegistry in initData and removed in onDestroy, reacts to changes made
 * elsewhere. When an article is created or deleted, it reloads the first page of that label's
 * fragment and of the "all articles" fragment. When a label is added or removed, it edits labels
 * and notifies both adapters. LabelPagerAdapter ties pages to label ids, so pages stay with their
 * labels when the list changes.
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
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.fragment.ArticleContentManagerFragment;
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
 * 分享内容管理
 */

public class ArticleContentManagerActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;
    /**
     * Shared by getItem, getItemPosition and the listener; an entry exists only for pages the
     * pager has already created.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    private List<LabelBean> labels = new ArrayList<>();
    /**
     * Obtained in initData and used again in onDestroy to unregister the same listener.
     */
    private ListenerRegistry<ArticleChangeListener> listenerRegistry;
    /**
     * Null until setupIndicator runs after labels load; the listener checks this before notifying.
     */
    private LabelPagerAdapter pagerAdapter;
    /**
     * Kept in a field so label changes can make the tab strip redraw its titles.
     */
    private CommonNavigatorAdapter navigatorAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ArticleContentManagerActivity.class));
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        listenerRegistry = ListenerRegistry.getInstance();
        // listener is a field initializer, so it already exists when initData runs.
        listenerRegistry.register(listener);
        setTitleAndBack("分享内容管理", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand title text opens the drafts screen.
        setRightTextAndClick("草稿箱", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDraftBoxActivity.start(ArticleContentManagerActivity.this);
            }
        });
        loadLabels();
    }

    /**
     * Every callback runs on this activity's labels and fragment cache.
     */
    private ArticleChangeListener listener = new ArticleChangeListener() {
        @Override
        public void onArticleDeleted(int labelId) {
            refreshFragment(labelId);
        }

        @Override
        public void onArticleCreated(int labelId) {
            refreshFragment(labelId);
        }

        @Override
        public void onLabelAdded(int labelId, LabelBean labelBean) {
            // A new label is appended, so its tab appears after all existing tabs.
            labels.add(labelBean);
            // Before the label list has loaded there are no adapters yet; the list then comes
            // from the server with this label in it.
            if (pagerAdapter != null) {
                // Both adapters are notified so the tab strip and the pager report the same count.
                navigatorAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLabelRemoved(int labelId, LabelBean label) {
            // Removing the cache entry first means getItemPosition can no longer find that
            // fragment and returns POSITION_NONE, so the pager drops its page. The key is
            // label.id, not the labelId argument.
            fragmentCache.remove(label.id);
            // List.remove(Object) removes the first element that equals label.
            labels.remove(label);
            if (pagerAdapter != null) {
                navigatorAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
            // After a removal the pager returns to position 0, the "all articles" tab.
            view_pager.setCurrentItem(0);
        }
    };

    /**
     * Only pages that have already been created are reloaded; pages that do not exist yet load
     * their data when they are made. For example, labelId 5 reloads the cached fragments for 5 and
     * -1, while labelId -1 reloads the fragment for -1 only once.
     */
    private void refreshFragment(int labelId) {
        Fragment fragment = fragmentCache.get(labelId);
        if (fragment != null && fragment instanceof ArticleContentManagerFragment) {
            ((ArticleContentManagerFragment) fragment).loadFirstPage();
        }
        // a change under any label also reloads the "all articles" page (key -1)
        if (labelId != -1 && fragmentCache.size() > 0) {
            Fragment fragmentAll = fragmentCache.get(-1);
            if (fragmentAll != null && fragmentAll instanceof ArticleContentManagerFragment) {
                ((ArticleContentManagerFragment) fragmentAll).loadFirstPage();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the registry stops calling into a finished
        // activity.
        listenerRegistry.unregister(listener);
    }

    @OnClick(R.id.bt_add_share)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add_share:
                // A VIP type of 0 shows a toast and opens the membership page instead of the
                // content picker.
                if (account.getVipType() == 0) {
                    ToastUtils.show("未开通会员，请先开通会员");
                    MyVipActivity.startActivity(this);
                    return;
                }
                ArticleContentSelectActivity.start(this);
                break;
        }
    }

    private void setupIndicator() {
        // TabNavigator is used in place of a plain CommonNavigator.
        TabNavigator navigator = new TabNavigator(this);
        // This is the same adapter shape as the analysis screen's, but it is kept in a field so
        // onLabelAdded and onLabelRemoved can notify it.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyColorTransitionPagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black_333333));
                simplePagerTitleView.setText(labels.get(index).name);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_pager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(DensityUtils.dp2px(ArticleContentManagerActivity.this, 2.0F));
                indicator.setYOffset(DensityUtils.dp2px(ArticleContentManagerActivity.this, 8.0F));
                indicator.setColors(getResources().getColor(R.color.color_FAFAFA));
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        magic_indicator.setNavigator(navigator);
        // Kept in a field; its presence tells the listener that the tabs have been built.
        pagerAdapter = new LabelPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magic_indicator, view_pager);
    }

    public void loadLabels() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .getArticleLabels()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<LabelDataBean>() {
                    @Override
                    public void onSuccess(LabelDataBean info) {
                        dismissLoading();
                        // The server's list object becomes labels and is changed in place by the
                        // insert below.
                        labels = info.label_list;
                        // label id -1 stands for "all articles"
                        labels.add(0, new LabelBean(-1, "全部文章", 0));
                        setupIndicator();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        dismissLoading();
                        // A 3xx code shows the server's own message; any other code shows the
                        // generic retry text.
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
        return R.layout.activity_article_content_manager;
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
            int labelId = labels.get(position).id;
            Fragment fragment = fragmentCache.get(labelId);
            if (fragment == null) {
                fragment = ArticleContentManagerFragment.newInstance(labelId);
                fragmentCache.put(labelId, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        /** Pages are tagged by label id, so a page keeps its label when labels before it go. */
        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments by this id. With labels [-1, 3, 7], removing 3
            // moves label 7 from position 2 to 1 but keeps id 7, so its existing fragment is found
            // again.
            return labels.get(position).id;
        }

        /** A page moves with its label; the page of a removed label (no longer cached) goes. */
        @Override
        public int getItemPosition(Object object) {
            // Compares fragments by identity against each label's cached fragment. With [-1, 7]
            // left after removing 3, the fragment for 7 returns 1, and the fragment for 3 (no
            // longer cached) returns POSITION_NONE.
            for (int i = 0; i < labels.size(); i++) {
                if (fragmentCache.get(labels.get(i).id) == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
    }

    /**
     * All three overrides only call the CommonNavigator versions, so it behaves exactly like
     * CommonNavigator.
     */
    class TabNavigator extends CommonNavigator {
        public TabNavigator(Context context) {
            super(context);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            super.onPageScrollStateChanged(position);
        }
    }
}
