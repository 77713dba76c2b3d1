/*
 * Shows one forwarded article's details: a header with the forwarder's profile and totals, and a
 * paged visitor list under three tabs (all, target, casual). Tab changes, pull-to-refresh and
 * load-more all call requestTourists. It drops the previous list request and sends the forward id,
 * page, page size 10, a request type (1 first page, 2 next page) and the tab. On success, the
 * shared isRefresh flag tells updateTourists whether the reply replaces or extends items, and only
 * type 1 replies rebind the header. Tapping a visitor's WeChat icon copies the nickname and offers
 * to open WeChat.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.observer.ChatCallBack;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleForwardBean;
import com.yb315.skb.bean.ArticleForwardDetailsTouristBean;
import com.yb315.skb.bean.ArticleForwardDetailsTouristDataBean;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.decoration.ListDividerDecoration;
import com.yb315.skb.ui.dialog.WXPopup;
import com.yb315.skb.ui.entity.TypedItem;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.image.ImageLoader;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/*
 * 文章转发详情：转发人信息及访客列表
 */
public class ArticleContentAnalysisDetailsForwardActivity extends BaseActivity {

    /**
     * The views below are filled in by ArticleContentAnalysisDetailsForwardActivity_ViewBinding
     * from the ids in the annotations, and are null again after its unbind.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.riv_user)
    RoundedImageView riv_user;
    @BindView(R.id.iv_vx)
    ImageView iv_vx;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_forward_count)
    TextView tv_forward_count;
    @BindView(R.id.tv_point_users_num)
    TextView tv_point_users_num;
    @BindView(R.id.tv_point_users_browse_time)
    TextView tv_point_users_browse_time;
    @BindView(R.id.tv_users_num)
    TextView tv_users_num;
    @BindView(R.id.tv_users_click_num)
    TextView tv_users_click_num;
    @BindView(R.id.tv_users_average_browse_time)
    TextView tv_users_average_browse_time;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    /**
     * Visitor list; initRecyclerView gives it its layout manager, divider and adapter.
     */
    @BindView(R.id.rv_analysis_details)
    RecyclerView rv_analysis_details;
    @BindView(R.id.ly_bottom_analysis)
    LinearLayout ly_bottom_analysis;

    /**
     * Built on items in initRecyclerView, which must run before initListeners because that method
     * sets this adapter's child-click listener.
     */
    private ShareContentAnalysisDetailsAdapter adapter;
    /**
     * Placeholder inside emptyView, hidden until a successful reply leaves the list with no rows.
     */
    private LinearLayout emptyLayout;
    /**
     * Added to the adapter as a footer, so it sits after any visitor rows.
     */
    private View emptyView;

    /**
     * Read from the "EXTRA_FID" intent extra, -1 when the activity was started without it, and
     * sent unchanged with every list request.
     */
    private int forwardId;

    /**
     * The titles double as keys: the tab listener maps a selected tab back to tab type 1, 2 or 3
     * by comparing its text with these strings.
     */
    private String[] tabTitles;

    private int currentPage = 1;  //下一次加载更多时请求的页码
    /**
     * True for a first-page load (tab change or pull-to-refresh), false for load-more.
     * updateTourists and onError read it later, so it must be set before requestTourists is
     * called.
     */
    private boolean isRefresh = true;
    /** The list request sent last; the next one drops it if it is still on its way. */
    private Disposable listRequest;
    /**
     * Tab whose list is shown: 1 all visitors, 2 target, 3 casual. It changes only when a reply
     * succeeds, so refresh and load-more ask for the tab last loaded, not for one whose request
     * failed.
     */
    private int tabType = 1;

    /**
     * Rows backing the adapter; updateTourists clears or appends here, then the success callback
     * calls notifyDataSetChanged.
     */
    private List<TypedItem> items = new ArrayList<>();

    /**
     * Starts this screen for forward record fid, which initData reads back under the same extra
     * key.
     */
    public static void start(Context context, int fid) {
        Intent starter = new Intent(context, ArticleContentAnalysisDetailsForwardActivity.class);
        starter.putExtra("EXTRA_FID", fid);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_content_analysis_details_forward;
    }

    @Override
    protected void initView() {
        // The status bar is tinted with color_448BFF and the content is kept inside the system
        // windows.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        // Registration here is paired with unregister in onDestroy, so the callback does not stay
        // registered after this screen is destroyed.
        listenerRegistry = ListenerRegistry.getInstance();
        listenerRegistry.register(chatCallBack);
        setTitleAndBack("文章转发详情", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header's WeChat icon is hidden here; only list rows expose one.
        iv_vx.setVisibility(View.GONE);
        // The tabs are added before initListeners attaches the tab listener, so adding them fires
        // no selection event.
        initTabs();
        initRecyclerView();
        initListeners();

        Intent intent = getIntent();
        forwardId = intent.getIntExtra("EXTRA_FID", -1);
        // TabLayout selects the first added tab by itself without notifying the listener, so this
        // explicit call makes the first load.
        loadTab(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listenerRegistry.unregister(chatCallBack);
    }

    private ListenerRegistry listenerRegistry;
    private ChatCallBack chatCallBack = new ChatCallBack() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }
    };

    //初始化访客分类标签
    private void initTabs() {
        // Indexes 0 to 2 correspond to tab types 1 to 3 passed to loadTab.
        tabTitles = new String[]{"全部访客", "目标访客", "路人访客"};
        for (String tabTitle : tabTitles) {
            tab_layout.addTab(tab_layout.newTab().setText(tabTitle));
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_analysis_details.setLayoutManager(linearLayoutManager);
        // Draws 0.5dp dividers in color_E6E6E6 between rows.
        rv_analysis_details.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 0.5f), getResources().getColor(R.color.color_E6E6E6), 0, 0));
        adapter = new ShareContentAnalysisDetailsAdapter(items);
        // The empty placeholder is a footer rather than the adapter's empty view and stays hidden
        // until a reply returns no rows.
        adapter.addFooterView(createEmptyView());
        rv_analysis_details.setAdapter(adapter);
    }

    private View createEmptyView() {
        // Inflated with the list's parent for layout params but not attached; the adapter attaches
        // it as its footer.
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_analysis_details.getParent(), false);
        emptyLayout = emptyView.findViewById(R.id.ly_part_empty);
        emptyLayout.setVisibility(View.GONE);
        return emptyView;
    }

    private void initListeners() {
        //下拉刷新与上拉加载更多
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1 of the last successfully loaded tab, with
                // request type 1.
                isRefresh = true;
                requestTourists(1, 10, 1, tabType);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // Asks for currentPage, which a successful reply set to the page after the one it
                // returned; after page 1 loads, this requests page 2 with type 2.
                requestTourists(currentPage, 10, 2, tabType);
            }
        });
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by text, so a title changed in initTabs without changing these
                // cases loads nothing when selected. Reselecting the current tab does nothing.
                CharSequence tabText = tab.getText();
                switch (tabText.toString()) {
                    case "全部访客":
                        loadTab(1);
                        break;
                    case "目标访客":
                        loadTab(2);
                        break;
                    case "路人访客":
                        loadTab(3);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data; only type-0 visitor rows react, and the
                // WeChat icon passes that visitor's nickname to showWxPopup.
                TypedItem entity = (TypedItem) adapter.getData().get(position);
                Object data = entity.getData();
                int viewType = entity.getItemType();
                if (viewType == 0 && data instanceof ArticleForwardDetailsTouristBean) {
                    ArticleForwardDetailsTouristBean tourist = (ArticleForwardDetailsTouristBean) data;
                    switch (view.getId()) {
                        case R.id.fl_msg:
                            break;
                        case R.id.iv_vx:
                            showWxPopup(tourist.wx_nickname);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Puts the drawable after the text with 11dp spacing; null removes any earlier end icon, which
     * recycled list rows rely on.
     */
    private void setEndDrawable(TextView tv, Drawable endDrawable) {
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(this, 11.0f));
    }

    /**
     * Used for the first load and for tab changes: marks the load as a refresh, shows the loading
     * indicator (each callback dismisses it), and requests page 1 of the given tab with type 1.
     */
    private void loadTab(int type) {
        isRefresh = true;
        showLoading();
        requestTourists(1, 10, 1, type);
    }

    //请求数据
    private void requestTourists(final int page, int length, final int type, final int tabType) {
        // A newer list request drops the one still on its way, so a late reply for an earlier
        // tab or page cannot replace the newer list; a refresh ends a dropped load-more.
        if (listRequest != null) {
            listRequest.dispose();
        }
        if (type == 1) {
            mSmartRefreshLayout.finishLoadMore(false);
        }
        // Arguments go out as forward id, page, page size, request type and tab; the Disposable is
        // kept in listRequest and also handed to addDisposable.
        addDisposable(listRequest = RetrofitClient.getInstance().getService()
                .getForwardDetail(forwardId, page, length, type, tabType)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArticleForwardDetailsTouristDataBean>() {
                    @Override
                    public void onSuccess(final ArticleForwardDetailsTouristDataBean bean) {
                        // The screen adopts the requested tab only here, before updateTourists
                        // reads tabType to build the rows.
                        ArticleContentAnalysisDetailsForwardActivity.this.tabType = tabType;
                        // A reply for page 1 leaves currentPage at 2; a load-more reply for page 2
                        // leaves it at 3.
                        currentPage = page;
                        currentPage++;
                        List<ArticleForwardDetailsTouristBean> tourist_list = bean.tourist_list;
                        // This runs before the posted runnable: it edits items and the refresh
                        // layout, and the adapter only hears of it in notifyDataSetChanged below.
                        updateTourists(tourist_list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // The header is rebound only for first-page replies; load-more
                                // replies leave it untouched.
                                if (type == 1) {
                                    bindForwardDetail(ArticleContentAnalysisDetailsForwardActivity.this.tabType,
                                            bean.forward_detail);
                                }
                                adapter.notifyDataSetChanged();
                                // The placeholder shows whenever the list is empty after the
                                // reply, including a refresh that returns nothing.
                                emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // isRefresh picks which indicator, refresh or load-more, to end as
                                // failed.
                                if (isRefresh) {
                                    mSmartRefreshLayout.finishRefresh(false);
                                } else {
                                    mSmartRefreshLayout.finishLoadMore(false);
                                }
                                // Codes 300 to 399 show the message from the reply; any other code
                                // shows a generic retry prompt.
                                if (code >= 300 && code < 400) {
                                    ToastUtils.show(message);
                                } else {
                                    ToastUtils.show("请求失败，请重试");
                                }
                            }
                        });
                    }
                }));
    }

    //刷新或追加访客列表数据
    private void updateTourists(List<ArticleForwardDetailsTouristBean> tourist_list) {
        // Refresh path: turns load-more back on (an earlier empty page may have turned it off),
        // ends the refresh as successful and replaces all rows. A null or empty list leaves items
        // empty.
        if (isRefresh) {
            mSmartRefreshLayout.setEnableLoadMore(true);
            mSmartRefreshLayout.finishRefresh(true);
            items.clear();
            // Tab types 1 to 3 all produce the same visitor row type 0; any other tabType adds no
            // rows, and on refresh leaves the list cleared.
            switch (tabType) {
                case 1:
                case 2:
                case 3:
                    if (tourist_list != null && tourist_list.size() > 0) {
                        for (ArticleForwardDetailsTouristBean t : tourist_list) {
                            items.add(new TypedItem(0, t));
                        }
                    }
                    break;
            }
        } else {
            // Load-more path: appends the new page. A null or empty page turns load-more off and
            // shows a no-more toast until the next refresh turns it on again.
            mSmartRefreshLayout.finishLoadMore(true);
            switch (tabType) {
                case 1:
                case 2:
                case 3:
                    if (tourist_list != null && tourist_list.size() > 0) {
                        for (ArticleForwardDetailsTouristBean t : tourist_list) {
                            items.add(new TypedItem(0, t));
                        }
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                    break;
            }
        }
    }

    /**
     * A null bean leaves the header as it was. The three summary lines always use the all-visitor
     * totals, while the three stat fields follow the tab: tabType 2 shows all_point_users_num,
     * all_point_users_browse_num and all_point_users_average_browse_time.
     */
    private void bindForwardDetail(int tabType, ArticleForwardBean bean) {
        if (bean != null) {
            ImageLoader.getInstance().loadWithPlaceholder(this, riv_user, bean.avatar, R.mipmap.bg_default_header);
            tv_name.setText(bean.wx_nickname);
            // 0 clears the icon, 1 and 2 set the male and female icons, and any other value keeps
            // the icon already shown.
            switch (bean.gender) {
                case 0:
                    setEndDrawable(tv_name, null);
                    break;
                case 1:
                    setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_male));
                    break;
                case 2:
                    setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_female));
                    break;
            }
            tv_forward_count.setText("转发人" + bean.all_users_num + "人");
            tv_point_users_num.setText("目标客户" + bean.all_point_users_num + "人");
            tv_point_users_browse_time.setText("人均访问时长:" + bean.all_users_average_browse_time);
            switch (tabType) {
                case 1:
                    tv_users_num.setText(bean.all_users_num + "");
                    tv_users_click_num.setText(bean.all_users_browse_num + "");
                    tv_users_average_browse_time.setText(bean.all_users_average_browse_time);
                    break;
                case 2:
                    tv_users_num.setText(bean.all_point_users_num + "");
                    tv_users_click_num.setText(bean.all_point_users_browse_num + "");
                    tv_users_average_browse_time.setText(bean.all_point_users_average_browse_time);
                    break;
                case 3:
                    tv_users_num.setText(bean.all_common_users_num + "");
                    tv_users_click_num.setText(bean.all_common_users_browse_num + "");
                    tv_users_average_browse_time.setText(bean.all_common_users_average_browse_time);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 处理微信昵称并弹出微信弹窗
    public void showWxPopup(String text) {
        StringUtils.copyToClipboard(this, text);
        WXPopup wxPopup = new WXPopup(ArticleContentAnalysisDetailsForwardActivity.this, text);
        wxPopup.setOnAuthPopupListener(new WXPopup.OnAuthPopupListener() {
            @Override
            public void onAuthConfirm() {
                openWeChat();
            }
        });
        new XPopup.Builder(ArticleContentAnalysisDetailsForwardActivity.this)
                .asCustom(wxPopup)
                .show();
    }

    /**
     * Launches WeChat only when it is installed; otherwise it shows a toast.
     */
    public void openWeChat() {
        if (WeChatUtils.isWeChatInstalled(ArticleContentAnalysisDetailsForwardActivity.this)) {
            WeChatUtils.openWeChat(ArticleContentAnalysisDetailsForwardActivity.this);
        } else {
            ToastUtils.show("微信未安装");
        }
    }

    //Adapter
    public class ShareContentAnalysisDetailsAdapter extends BaseMultiItemQuickAdapter {

        /**
         * Only item type 0 is registered, mapped to the visitor row layout; the data list is the
         * activity's items.
         */
        public ShareContentAnalysisDetailsAdapter(List<TypedItem> data) {
            super(data);
            //注册条目类型及其布局
            addItemType(0, R.layout.item_share_content_analysis_details);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every row goes to bindTourist, which ignores any item that is not a type-0 visitor.
            bindTourist(helper, (TypedItem) item);
        }

        //   绑定访客条目
        protected void bindTourist(BaseViewHolder helper, TypedItem entity) {
            Object data = entity.getData();
            int viewType = entity.getItemType();
            if (viewType == 0 && data instanceof ArticleForwardDetailsTouristBean) {
                // Registering these child ids is what makes the activity's onItemChildClick fire
                // for them.
                helper.addOnClickListener(R.id.iv_vx);
                helper.addOnClickListener(R.id.fl_msg);

                ArticleForwardDetailsTouristBean tourist = (ArticleForwardDetailsTouristBean) data;
                RoundedImageView riv_user = helper.getView(R.id.riv_user);
                ImageLoader.getInstance().loadWithPlaceholder(ArticleContentAnalysisDetailsForwardActivity.this, riv_user, tourist.avatar, R.mipmap.bg_default_header);
                TextView tv_name = helper.getView(R.id.tv_name);
                tv_name.setText(tourist.wx_nickname);
                // Rows are recycled, so case 0 must clear the icon explicitly; values outside 0 to
                // 2 keep the icon from the row's previous visitor.
                switch (tourist.gender) {
                    case 0:
                        setEndDrawable(tv_name, null);
                        break;
                    case 1:
                        setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_male));
                        break;
                    case 2:
                        setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_female));
                        break;
                }
                // Visit count and total time share one line, with browse_time shown as it arrived
                // in the reply.
                helper.setText(R.id.tv_browse_time_num, "访问" + tourist.browse_num + "次    总时长：" + tourist.browse_time);
                TextView tv_last_time = helper.getView(R.id.tv_last_time);
                tv_last_time.setText("最近访问：" + tourist.last_time);
                // is_new 1 adds the new badge after the last-visit time, and any other value
                // clears it, so a recycled row never keeps an old badge.
                if (tourist.is_new == 1) {
                    setEndDrawable(tv_last_time, getResources().getDrawable(R.mipmap.icon_new));
                } else {
                    setEndDrawable(tv_last_time, null);
                }
            }
        }
    }
}
