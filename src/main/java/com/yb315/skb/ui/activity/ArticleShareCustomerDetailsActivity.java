/*
 * Shows one shared-article customer's profile and a tabbed list of their article activity, with
 * one tab per article label. The caller opens it through start, which parcels the customer bean
 * into the intent. initData reads the bean back, fills the header views, then requests labels from
 * the server; only a successful load builds the tab strip and pager through initTabs. Fragments
 * are cached per label id so a sort change can be pushed to each page. A rating edit is sent to
 * the server and, once it succeeds, updates the star bar and notifies registered
 * ArticleChangeListeners.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.willy.ratingbar.BaseRatingBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleShareCustomeBean;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.RatingBarCenterPopup;
import com.yb315.skb.ui.dialog.SortCenterPopup;
import com.yb315.skb.ui.dialog.WXPopup;
import com.yb315.skb.ui.fragment.ArticleShareCustomerDetailsFragment;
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

public class ArticleShareCustomerDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_label)
    TextView tv_label;
    @BindView(R.id.rb_star)
    BaseRatingBar rb_star;
    @BindView(R.id.iv_article_customer_edit)
    ImageView iv_article_customer_edit;
    @BindView(R.id.tv_put_time)
    TextView tv_put_time;

    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;

    @BindView(R.id.fl_msg)
    FrameLayout fl_msg;
    @BindView(R.id.bt_to_chat)
    Button bt_to_chat;

    /**
     * Customer shown on this screen, read from the intent in initData. It is null when the extra
     * is absent; then the header stays unfilled and the WeChat button does nothing.
     */
    private ArticleShareCustomeBean shareBean;
    private FragmentManager fragmentManager;
    /**
     * Fragments created by LabelPagerAdapter, keyed by label id (-1 for the all-articles tab), so
     * getItem can reuse an instance and a sort change can reach every page created so far.
     */
    private Map<Integer, ArticleShareCustomerDetailsFragment> fragmentMap = new HashMap<>();
    /**
     * Tab labels. A successful load replaces this list with the server list and inserts the
     * all-articles entry first, so once tabs exist, position 0 is that tab.
     */
    private List<LabelBean> labelList = new ArrayList<>();

    /**
     * Current sort key. It is handed to each new fragment and to the sort popup as its preselected
     * value, and it is overwritten when the user picks another.
     */
    private String sortType = "browse_time";

    /**
     * Starts the screen for a result. The extra key must match the one read in initData. The
     * caller receives RESULT_OK when the user leaves by either back path.
     */
    public static void start(Activity activity, int requestCode, ArticleShareCustomeBean shareBean) {
        Intent intent = new Intent(activity, ArticleShareCustomerDetailsActivity.class);
        intent.putExtra("EXTRA_ARTICLE_SHARE_CUSTOME_BEAN", shareBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_share_customer_details;
    }

    @Override
    protected void initView() {
        // The status bar is tinted with color_448BFF, and fitsSystemWindows pads the layout below
        // the bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("客户详情", false);

        // 隐藏聊天界面
        fl_msg.setVisibility(View.GONE);

        // The title back icon goes through back(), like the system back key, so both paths set the
        // same result.
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // This is read before loadLabels so that shareBean.id is already set when the pager asks
        // for its first fragment.
        shareBean = getIntent().getParcelableExtra("EXTRA_ARTICLE_SHARE_CUSTOME_BEAN");
        bindShareInfo();

        loadLabels();
    }

    private void bindShareInfo() {
        if (shareBean != null) {
            ImageLoader.getInstance().loadWithPlaceholder(
                    this, iv_header, shareBean.avatar, R.mipmap.bg_default_header);
            tv_name.setText(shareBean.wx_nickname);
            // Gender 0 clears the end icon, and 1 and 2 show the male or female icon. Any other
            // value leaves the current drawable untouched.
            switch (shareBean.gender) {
                case 0:
                    setEndDrawable(tv_name, null);
                    break;
                case 1:
                    // 男
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_sex_male);
                    setEndDrawable(tv_name, drawable);
                    break;
                case 2:
                    // 女
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_sex_female);
                    setEndDrawable(tv_name, drawable2);
                    break;
            }
            tv_label.setText(shareBean.label_name);
            tv_put_time.setText("入库时间:  " + shareBean.ctime);
            // Removes any end icon from the time label but still applies the shared 11dp drawable
            // padding.
            setEndDrawable(tv_put_time, null);
            updateRating(shareBean.star_num);
        }
    }

    // 更新星级评分
    private void updateRating(float value) {
        // Skips redundant updates. numStars is set from the truncated value, so the bar shows as
        // many stars as the rating: 4.0 gives four stars, all filled.
        if (rb_star.getRating() != value) {
            rb_star.setNumStars((int) value);
            rb_star.setRating(value);
        }
    }

    private void setEndDrawable(TextView textView, Drawable drawable) {
        // Places the drawable on the end (right) side at its intrinsic size; passing null removes
        // it.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(this, 11F));
    }

    /**
     * Runs only after the labels load, because both the title adapter and the pager adapter read
     * labelList. Each call installs fresh adapters.
     */
    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labelList == null ? 0 : labelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyColorTransitionPagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black_333333));
                simplePagerTitleView.setText(labelList.get(index).name);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager. ViewPagerHelper.bind below keeps the
                        // indicator in step when the user swipes instead.
                        view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(DensityUtils.dp2px(ArticleShareCustomerDetailsActivity.this, 2));
                indicator.setYOffset(DensityUtils.dp2px(ArticleShareCustomerDetailsActivity.this, 8));
                // The indicator is a 2dp line, 8dp up from the bottom edge, as wide as its title
                // text.
                indicator.setColors(ArticleShareCustomerDetailsActivity.this.getResources().getColor(R.color.color_FAFAFA));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);

        // This is the same support fragment manager that showSortPopup scans for fragments to
        // reload.
        fragmentManager = getSupportFragmentManager();
        LabelPagerAdapter pagerAdapter = new LabelPagerAdapter(fragmentManager);
        view_pager.setAdapter(pagerAdapter);

        ViewPagerHelper.bind(magic_indicator, view_pager);
    }

    @OnClick({R.id.iv_article_customer_edit, R.id.iv_sort, R.id.iv_vx, R.id.bt_to_chat})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_article_customer_edit:
                // 评分
                showRatingPopup();
                break;
            case R.id.iv_sort:
                // 排序
                showSortPopup();
                break;
            case R.id.iv_vx:
                // 微信
                if (shareBean != null) {
                    showWxPopup(shareBean.wx_nickname);
                }
                break;
        }
    }

    /**
     * The nickname is copied to the clipboard before the popup appears, so it is ready to paste
     * once the confirm action opens WeChat.
     */
    public void showWxPopup(String s) {
        StringUtils.copyToClipboard(this, s);
        WXPopup popup = new WXPopup(this, s);
        popup.setOnAuthPopupListener(new WXPopup.OnAuthPopupListener() {
            @Override
            public void onAuthConfirm() {
                openWeChat();
            }
        });
        new XPopup.Builder(this)
                .asCustom(popup)
                .show();
    }

    public void openWeChat() {
        if (WeChatUtils.isWeChatInstalled(this)) {
            WeChatUtils.openWeChat(this);
        } else {
            ToastUtils.show("微信未安装");
        }
    }

    private void showRatingPopup() {
        // The popup starts from the current star value. The chosen rating is truncated to an int
        // before submitting, so 3.5 is sent as 3.
        RatingBarCenterPopup popup = new RatingBarCenterPopup(this, rb_star.getRating());
        popup.setOnRatingBarPopupListener(new RatingBarCenterPopup.OnRatingSelectListener() {
            @Override
            public void onRatingSelected(float rating) {
                submitRating(shareBean.id, (int) rating);
            }
        });
        new XPopup.Builder(this)
                .asCustom(popup)
                .show();
    }

    private void showSortPopup() {
        SortCenterPopup popup = new SortCenterPopup(this, sortType);
        popup.setOnSortPopupListener(new SortCenterPopup.OnSortSelectListener() {
            @Override
            public void onSortSelected(String sortType) {
                // The outer field is updated so that fragments created later, and the next popup,
                // use the new key.
                ArticleShareCustomerDetailsActivity.this.sortType = sortType;
                for (Map.Entry<Integer, ArticleShareCustomerDetailsFragment> entry : fragmentMap.entrySet()) {
                    entry.getValue().setSortSelectedType(sortType);
                }

                // Every attached fragment of this type reloads with loadData(true) after receiving
                // the new sort above; before the tabs are built there is none.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ArticleShareCustomerDetailsFragment) {
                        ((ArticleShareCustomerDetailsFragment) fragment).loadData(true);
                    }
                }
            }
        });
        new XPopup.Builder(this)
                .asCustom(popup)
                .show();
    }

    // 加载label
    public void loadLabels() {
        // The loading indicator is dismissed in both callbacks. The subscription is registered
        // with addDisposable.
        showLoading();

        addDisposable(RetrofitClient.getInstance()
                .getService()
                .getArticleLabels()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<LabelDataBean>() {
                    @Override
                    public void onSuccess(LabelDataBean dataBean) {
                        dismissLoading();
                        // If the response carries a label list, the field is swapped for that
                        // list; otherwise the cleared old list is kept. In both cases '全部文章' with
                        // id -1 goes to index 0, so three server labels give four tabs.
                        labelList.clear();
                        if (dataBean.label_list != null) {
                            labelList = dataBean.label_list;
                        }
                        labelList.add(0, new LabelBean(-1, "全部文章", 0));
                        initTabs();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        dismissLoading();
                        // Codes 300 to 399 show the server's message; any other code shows the
                        // generic retry toast. For example, 302 shows errorMsg and 500 shows the
                        // generic text.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(errorMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    // 提交评分
    public void submitRating(int id, int score) {
        showLoading();

        addDisposable(RetrofitClient.getInstance()
                .getService()
                .changeStarNum(id, score)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean) {
                        dismissLoading();
                        ToastUtils.show(baseResponseBean.msg);
                        // Runs only after the server accepts the score. The local bar is updated,
                        // and each registered ArticleChangeListener receives the customer id and
                        // the new integer score.
                        updateRating(score);
                        for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                            if (listener instanceof ArticleChangeListener) {
                                ((ArticleChangeListener) listener).onStarChanged(id, score);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(errorMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * True only when a customer is loaded and its easemob_username is non-empty according to
     * StringUtils.isEmpty.
     */
    public boolean hasChatAccount() {
        if (shareBean != null) {
            return !StringUtils.isEmpty(shareBean.easemob_username);
        }
        return false;
    }

    private void back() {
        // RESULT_OK is set unconditionally, whether or not a rating was changed during the visit.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }


    /**
     * Pages mirror labelList. FragmentPagerAdapter calls getItem only when its manager holds no
     * fragment for a position. The map then returns the existing instance for that label, or
     * creates one from the customer id, label id and current sort key.
     */
    private class LabelPagerAdapter extends FragmentPagerAdapter {

        public LabelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return labelList.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            LabelBean labelBean = labelList.get(position);
            ArticleShareCustomerDetailsFragment fragment = fragmentMap.get(labelBean.id);
            if (fragment == null) {
                fragment = ArticleShareCustomerDetailsFragment.newInstance(
                        shareBean.id,
                        labelBean.id,
                        sortType);
                fragmentMap.put(labelBean.id, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return labelList.size();
        }
    }

}
