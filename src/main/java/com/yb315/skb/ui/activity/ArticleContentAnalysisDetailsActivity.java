/*
 * Shows sharing analytics for one article, whose id comes from the launch intent. It fetches paged
 * visitor or forwarder lists and summary counters, shown under four tabs. Tab switches,
 * pull-to-refresh, load-more and the sort popup all go through requestStatistics. That method
 * drops the previous list request and, on success, stores the requested type, sort and next page
 * in the activity's fields. appendItems then rebuilds or extends the shared items list, and a
 * page-1 response (statFlag 1) also refreshes the counters through updateStatistics. The inner
 * adapter draws visitor rows as item type 0 and forwarder rows as type 1, and their child clicks
 * open a WeChat popup or the forward detail screen.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleForwardBean;
import com.yb315.skb.bean.ArticleStatisticDetailsBean;
import com.yb315.skb.bean.ArticleStatisticDetailsDataBean;
import com.yb315.skb.bean.ArticleStatisticDetailsTouristBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.decoration.ListDividerDecoration;
import com.yb315.skb.ui.dialog.ArticleContentAnalysisSortPopup;
import com.yb315.skb.ui.dialog.WXPopup;
import com.yb315.skb.ui.entity.MultiTypeItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享数据分析 - 分享数据分析详情 - 分享内容数据分析详情页
 *
 */
public class ArticleContentAnalysisDetailsActivity extends BaseActivity {
    /**
     * Bottom summary row; updateStatistics fills it on the visitor tabs (types 1 to 3) and hides
     * it on the forward tab (type 4).
     */
    @BindView(R.id.ly_bottom_analysis)
    LinearLayout ly_bottom_analysis;
    /**
     * Hosts both pull-to-refresh and load-more; requestStatistics and appendItems end each gesture
     * with finishRefresh or finishLoadMore so its header or footer stops spinning.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.rv_analysis_details)
    RecyclerView rv_analysis_details;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    /**
     * Tab titles in index order; onTabSelected maps a tab back to its stat type by matching this
     * exact text, so both places must change together.
     */
    private String[] tabTitles;
    /**
     * Header counters for today, this week and all time, filled from every page-1 response
     * whatever the tab.
     */
    @BindView(R.id.tv_all_users_num)
    TextView tv_all_users_num;
    @BindView(R.id.tv_this_week_users_num)
    TextView tv_this_week_users_num;
    @BindView(R.id.tv_today_users_num)
    TextView tv_today_users_num;
    /**
     * Bottom-row counters; which response fields feed them depends on the stat type, as chosen in
     * updateStatistics.
     */
    @BindView(R.id.tv_users_num)
    TextView tv_users_num;
    @BindView(R.id.tv_users_click_num)
    TextView tv_users_click_num;
    @BindView(R.id.tv_users_average_browse_time)
    TextView tv_users_average_browse_time;

    /**
     * Footer added to the adapter once; it wraps emptyLayout, which is shown only when a
     * successful response leaves the list with no rows.
     */
    private View footerView;
    private LinearLayout emptyLayout;

    private ShareContentAnalysisDetailsAdapter adapter;

    /**
     * Falls back to -1 when the intent carries no EXTRA_AID, and is sent unchanged with every
     * request.
     */
    private int aid;//	文章id
    /**
     * Holds the next page to fetch: each successful response sets it to the requested page plus
     * one, so after page 1 it is 2 and the next load-more asks for page 2.
     */
    private int page = 1;//	第几页，默认1
    /**
     * Set just before each request; appendItems reads it to choose between replacing and appending
     * rows, and onFailure reads it to choose which gesture to end.
     */
    private boolean isRefresh = true;//是否是刷新执行的请求
    /** The list request sent last; the next one drops it if it is still on its way. */
    private Disposable listRequest;
    /**
     * Updated only when a response arrives, so after a failed tab switch, refresh and load-more
     * keep using the last type that loaded.
     */
    private int statType = 1;//	统计类型（1-全部访客 2-目标访客 3-路人访客 4-转发管理） 默认1
    /**
     * Row list handed to the adapter at construction; appendItems mutates it and the success
     * handlers then call notifyDataSetChanged.
     */
    private List<MultiTypeItem> items = new ArrayList<>();
    private ListenerRegistry listenerRegistry;
    /**
     * Read by back(): true sends the user to MainActivity on leaving.
     */
    private boolean isFromNotify;//是否从通知进入
    /**
     * Registered with the listener registry in initData and unregistered in onDestroy, so the
     * registry stops referring to this screen once it is destroyed.
     */
    private ChatCallBack chatCallback = new ChatCallBack() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }
    };
    /**
     * Like statType, committed only when an ordered request succeeds; the sort popup opens with
     * this value preselected.
     */
    private int sortOrder = 1;//	排序方式 默认1

    /**
     * In-app launch: without EXTRA_IS_NOTIFY the flag reads false, so back only finishes this
     * screen.
     */
    public static void start(Context context, int aid) {
        Intent intent = new Intent(context, ArticleContentAnalysisDetailsActivity.class);
        intent.putExtra("EXTRA_AID", aid);
        context.startActivity(intent);
    }

    /**
     * Builds the intent for a notification; NEW_TASK lets it start from a context that is not an
     * activity, and the notify flag makes back open MainActivity and makes onNewIntent reload.
     */
    public static Intent getStartIntent(Context context, int aid, boolean isNotify) {
        Intent intent = new Intent(context, ArticleContentAnalysisDetailsActivity.class);
        intent.putExtra("EXTRA_AID", aid);
        intent.putExtra("EXTRA_IS_NOTIFY", isNotify);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_content_analysis_details;
    }

    @Override
    protected void initData() {
        listenerRegistry = ListenerRegistry.getInstance();
        listenerRegistry.register(chatCallback);
        setTitleAndBack("分享数据分析", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightIconAndClick(R.mipmap.icon_sorting_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup();
            }
        });
        // Tabs are added before setListeners attaches the selection listener, so TabLayout
        // auto-selecting the first added tab starts no load besides loadData(1, 1) below.
        initTabs();
        Intent intent = getIntent();
        isFromNotify = intent.getBooleanExtra("EXTRA_IS_NOTIFY", false);
        // The article id must be read before the first request, which sends it.
        aid = intent.getIntExtra("EXTRA_AID", -1);
        initRecyclerView();
        setListeners();
        loadData(1, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isFromNotify = intent.getBooleanExtra("EXTRA_IS_NOTIFY", false);
        aid = intent.getIntExtra("EXTRA_AID", -1);
        if(isFromNotify){
            loadData(1, 1);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        listenerRegistry.unregister(chatCallback);
    }

    private void initTabs() {
        tabTitles = new String[]{"全部访客", "目标访客", "路人访客", "转发管理"};
        for (int i = 0; i < tabTitles.length; i++) {
            tab_layout.addTab(tab_layout.newTab().setText(tabTitles[i]));
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_analysis_details.setLayoutManager(mLayoutManager);
        // Vertical divider of 0.5 dp in color_E6E6E6 between rows.
        rv_analysis_details.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 0.5f), getResources().getColor(R.color.color_E6E6E6), 0, 0));//添加分隔线
        adapter = new ShareContentAnalysisDetailsAdapter(items);
        // The empty-state view goes in as a footer, and each successful load toggles its inner
        // layout rather than adding or removing it.
        adapter.addFooterView(createEmptyView());
        rv_analysis_details.setAdapter(adapter);
    }

    private View createEmptyView() {
        // Inflated against the list's parent with attachToRoot false, so layout params resolve
        // while the adapter remains the only place the view is added.
        footerView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_analysis_details.getParent(), false);
        emptyLayout = footerView.findViewById(R.id.ly_part_empty);
        emptyLayout.setVisibility(View.GONE);
        return footerView;
    }


    private void setListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads page 1 with statFlag 1 using the last successfully loaded type and sort,
                // so the counters are refreshed too.
                isRefresh = true;
                requestStatistics(1, 10, 1, statType, sortOrder);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // Asks for the page stored by the last success, with statFlag 2, which appends
                // rows and leaves the counters alone.
                requestStatistics(page, 10, 2, statType, sortOrder);
            }
        });
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is identified by its text, which must match the titles set in
                // initTabs; a title matching no case loads nothing.
                String title = tab.getText().toString();
                switch (title) {
                    case "全部访客":
                        setRightVisibility(View.VISIBLE);
                        loadData(1, sortOrder);
                        break;
                    case "目标访客":
                        setRightVisibility(View.VISIBLE);
                        loadData(2, sortOrder);
                        break;
                    case "路人访客":
                        setRightVisibility(View.VISIBLE);
                        loadData(3, sortOrder);
                        break;
                    case "转发管理":
                        // The forward list takes no sort order, so the sort icon is hidden;
                        // sortOrder is still passed, but case 4 of requestStatistics does not send
                        // it.
                        setRightVisibility(View.GONE);
                        loadData(4, sortOrder);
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
                // position indexes the adapter's data list; the row's item type tells which bean
                // the payload should be, and the instanceof check skips any other payload.
                MultiTypeItem item = (MultiTypeItem) adapter.getData().get(position);
                Object data = item.getData();
                switch (item.getItemType()) {
                    case 0:
                        if (data instanceof ArticleStatisticDetailsTouristBean) {
                            ArticleStatisticDetailsTouristBean bean = (ArticleStatisticDetailsTouristBean) data;
                            int id = view.getId();
                            if (id == R.id.iv_vx) {
                                showWxPopup(bean.wx_nickname);
                            }
                        }
                        break;
                    case 1:
                        if (data instanceof ArticleForwardBean) {
                            ArticleForwardBean bean = (ArticleForwardBean) data;
                            int id = view.getId();
                            if (id == R.id.iv_vx) {
                                showWxPopup(bean.wx_nickname);
                            } else if (id == R.id.ly_forward_root) {
                                // Opens the forwarder's own detail screen, keyed by forward_id.
                                ArticleContentAnalysisDetailsForwardActivity.start(ArticleContentAnalysisDetailsActivity.this,bean.forward_id);
                            }
                        }
                        break;
                }
            }
        });
    }

    private void setEndDrawable(TextView textView, Drawable drawable) {
        // Puts the drawable at the right end of the text at its intrinsic size with an 11 dp gap;
        // null removes an earlier icon, which matters because row views are recycled.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(this, 11.0f));
    }

    private void loadData(int statType, int sortOrder) {
        // Every tab switch starts as a refresh of page 1 with statFlag 1, behind the loading
        // indicator.
        isRefresh = true;
        showLoading();
        requestStatistics(1, 10, 1, statType, sortOrder);
    }

    /**
     * 分享数据分析 - 数据查看
     */
    private void requestStatistics(int page, int pageSize, int statFlag, int statType, int sortOrder) {
        // A newer list request drops the one still on its way, so a late reply for an earlier
        // tab, sort or page cannot replace the newer list; a refresh ends a dropped load-more.
        if (listRequest != null) {
            listRequest.dispose();
        }
        if (statFlag == 1) {
            mSmartRefreshLayout.finishLoadMore(false);
        }
        // Types 1 to 3 use the ordered endpoint with sortOrder; type 4, the forward list, uses the
        // endpoint without it.
        switch (statType) {
            case 1:
            case 2:
            case 3:
                // The disposable is both kept in listRequest, for the next call to drop, and
                // handed to addDisposable from the base class.
                addDisposable(listRequest = RetrofitClient.getInstance().getService().getArticleStatisticDetailOrdered(aid, page, pageSize,
                        statFlag, statType, sortOrder)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<ArticleStatisticDetailsDataBean>() {
                            @Override
                            public void onSuccess(ArticleStatisticDetailsDataBean bean) {
                                // The request's parameters become screen state only here, so a
                                // failed or dropped request leaves type, sort and page as they
                                // were; they must be set before appendItems, which switches on the
                                // statType field.
                                ArticleContentAnalysisDetailsActivity.this.sortOrder = sortOrder;
                                ArticleContentAnalysisDetailsActivity.this.statType = statType;
                                ArticleContentAnalysisDetailsActivity.this.page = page;
                                // Example: a refresh for page 1 leaves page at 2, and a following
                                // load-more for page 2 leaves it at 3.
                                ArticleContentAnalysisDetailsActivity.this.page = ArticleContentAnalysisDetailsActivity.this.page + 1;
                                List<ArticleStatisticDetailsTouristBean> tourist_list = bean.tourist_list;
                                List<ArticleForwardBean> forwarder_list = bean.forwarder_list;
                                appendItems(tourist_list, forwarder_list);
                                // Runs the view updates on the main thread, at once if already
                                // there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        // Only page-1 responses update the counters, using the
                                        // type just committed.
                                        if (statFlag == 1) {
                                            updateStatistics(ArticleContentAnalysisDetailsActivity.this.statType, bean.tourist_statistic);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Shows the empty footer when no row remains, for example
                                        // after a refresh that returned an empty list.
                                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        // isRefresh tells which gesture this request belonged to,
                                        // so the matching indicator is stopped as failed.
                                        if (isRefresh) {
                                            mSmartRefreshLayout.finishRefresh(false);
                                        } else {
                                            mSmartRefreshLayout.finishLoadMore(false);
                                        }
                                        // Codes from 300 to 399 show the server's message; every
                                        // other code shows a generic retry message.
                                        if (code >= 300 && code < 400) {
                                            ToastUtils.show(message);
                                        } else {
                                            ToastUtils.show("请求失败，请重试");
                                        }
                                    }
                                });
                            }
                        }));
                break;
            case 4:
                addDisposable(listRequest = RetrofitClient.getInstance().getService().getArticleStatisticDetail(aid, page, pageSize, statFlag, statType)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<ArticleStatisticDetailsDataBean>() {
                            @Override
                            public void onSuccess(ArticleStatisticDetailsDataBean bean) {
                                // Unlike the ordered branch, this success handler leaves the
                                // sortOrder field untouched.
                                ArticleContentAnalysisDetailsActivity.this.statType = statType;
                                ArticleContentAnalysisDetailsActivity.this.page = page;
                                ArticleContentAnalysisDetailsActivity.this.page = ArticleContentAnalysisDetailsActivity.this.page + 1;
                                List<ArticleStatisticDetailsTouristBean> tourist_list = bean.tourist_list;
                                List<ArticleForwardBean> forwarder_list = bean.forwarder_list;
                                appendItems(tourist_list, forwarder_list);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        if (statFlag == 1) {
                                            updateStatistics(ArticleContentAnalysisDetailsActivity.this.statType, bean.tourist_statistic);
                                        }
                                        adapter.notifyDataSetChanged();
                                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        if (isRefresh) {
                                            mSmartRefreshLayout.finishRefresh(false);
                                        } else {
                                            mSmartRefreshLayout.finishLoadMore(false);
                                        }
                                        if (code >= 300 && code < 400) {
                                            ToastUtils.show(message);
                                        } else {
                                            ToastUtils.show("请求失败，请重试");
                                        }
                                    }
                                });
                            }
                        }));
                break;
        }
    }

    /**
     * Runs with isRefresh and the statType field already set for this response. Types 1 to 3 read
     * only tourist_list and add item type 0; type 4 reads only forwarder_list and adds type 1.
     */
    private void appendItems(List<ArticleStatisticDetailsTouristBean> tourist_list, List<ArticleForwardBean> forwarder_list) {
        if (isRefresh) {
            // Re-enabling is needed because an earlier empty load-more switches load-more off.
            mSmartRefreshLayout.setEnableLoadMore(true);
            mSmartRefreshLayout.finishRefresh(true);
            // A null or empty list on refresh leaves items empty, which the caller then shows
            // through the empty footer.
            items.clear();
            switch (statType) {
                case 1:
                case 2:
                case 3:
                    if (tourist_list != null && tourist_list.size() > 0) {
                        for (ArticleStatisticDetailsTouristBean bean : tourist_list) {
                            items.add(new MultiTypeItem(0, bean));
                        }
                    }
                    break;
                case 4:
                    if (forwarder_list != null && forwarder_list.size() > 0) {
                        for (ArticleForwardBean bean : forwarder_list) {
                            items.add(new MultiTypeItem(1, bean));
                        }
                    }
                    break;
            }

        } else {
            // A load-more keeps the rows already shown and appends after them.
            mSmartRefreshLayout.finishLoadMore(true);
            switch (statType) {
                case 1:
                case 2:
                case 3:
                    if (tourist_list != null && tourist_list.size() > 0) {
                        for (ArticleStatisticDetailsTouristBean bean : tourist_list) {
                            items.add(new MultiTypeItem(0, bean));
                        }
                    } else {
                        // An empty or missing page marks the end: nothing is appended, and
                        // load-more stays off until the next refresh turns it on.
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                    break;
                case 4:
                    if (forwarder_list != null && forwarder_list.size() > 0) {
                        for (ArticleForwardBean bean : forwarder_list) {
                            items.add(new MultiTypeItem(1, bean));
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
     * A null statistics object leaves every counter as it was. The three header counters always
     * come from the all-user fields, while the bottom row takes the all_*, all_point_* or
     * all_common_* fields for types 1, 2 and 3.
     */
    private void updateStatistics(int statType, ArticleStatisticDetailsBean bean) {
        if (bean != null) {
            tv_today_users_num .setText("" + bean.today_users_num);
            tv_this_week_users_num.setText("" + bean.this_week_users_num);
            tv_all_users_num.setText("" + bean.all_users_num);
            switch (statType) {
                case 1:
                    ly_bottom_analysis.setVisibility(View.VISIBLE);
                    tv_users_num.setText("" + bean.all_users_num);
                    tv_users_click_num.setText("" + bean.all_users_browse_num);
                    tv_users_average_browse_time.setText(bean.all_users_average_browse_time);
                    break;
                case 2:
                    ly_bottom_analysis.setVisibility(View.VISIBLE);
                    tv_users_num.setText("" + bean.all_point_users_num);
                    tv_users_click_num.setText("" + bean.all_point_users_browse_num);
                    tv_users_average_browse_time.setText(bean.all_point_users_average_browse_time);
                    break;
                case 3:
                    ly_bottom_analysis.setVisibility(View.VISIBLE);
                    tv_users_num.setText("" + bean.all_common_users_num);
                    tv_users_click_num.setText("" + bean.all_common_users_browse_num);
                    tv_users_average_browse_time.setText(bean.all_common_users_average_browse_time);
                    break;
                case 4:
                    // The forward tab has no per-type totals, so the bottom row is hidden rather
                    // than filled.
                    ly_bottom_analysis.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Multi-type adapter over MultiTypeItem rows: the item type chosen in appendItems picks a
     * layout registered in the constructor, and bindItem fills it.
     */
    public class ShareContentAnalysisDetailsAdapter extends BaseMultiItemQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every row is cast to MultiTypeItem, the only kind of row appendItems adds.
            bindItem(helper, (MultiTypeItem) item);
        }

        public ShareContentAnalysisDetailsAdapter(List<MultiTypeItem> data) {
            super(data);
            addItemType(0, R.layout.item_share_content_analysis_details);//访客列表
            addItemType(1, R.layout.item_share_content_analysis_details_forward);//转发列表
        }

        /**
         * Binds by item type and skips a row whose payload is not the bean that type expects; both
         * row kinds share the avatar, name and gender icon logic.
         */
        protected void bindItem(BaseViewHolder helper, MultiTypeItem titledItem) {
            Object data = titledItem.getData();
            switch (titledItem.getItemType()) {
                case 0://访客列表
                    if (data instanceof ArticleStatisticDetailsTouristBean) {
                        // Registers iv_vx and fl_msg for child clicks, which reach the listener
                        // set in setListeners.
                        helper.addOnClickListener(R.id.iv_vx);
                        helper.addOnClickListener(R.id.fl_msg);
                        ArticleStatisticDetailsTouristBean bean = (ArticleStatisticDetailsTouristBean) data;
                        RoundedImageView roundedImageViewUser = helper.getView(R.id.riv_user);
                        // The default header image shows while the avatar loads.
                        ImageLoader.getInstance().loadWithPlaceholder(ArticleContentAnalysisDetailsActivity.this, roundedImageViewUser, bean.avatar, R.mipmap.bg_default_header);
                        TextView textViewName = helper.getView(R.id.tv_name);
                        textViewName.setText(bean.wx_nickname);
                        // 0 clears the icon, while 1 and 2 show the male or female mark.
                        switch (bean.gender) {
                            case 0://未知
                                setEndDrawable(textViewName, null);
                                break;
                            case 1://男
                                setEndDrawable(textViewName, ArticleContentAnalysisDetailsActivity.this.getResources().getDrawable(R.mipmap.icon_sex_male));
                                break;

                            case 2://女
                                setEndDrawable(textViewName, ArticleContentAnalysisDetailsActivity.this.getResources().getDrawable(R.mipmap.icon_sex_female));
                                break;
                        }
                        helper.setText(R.id.tv_browse_time_num, "访问" + bean.browse_num + "次    总时长：" + bean.browse_time);
                        TextView textViewLastTime = helper.getView(R.id.tv_last_time);
                        textViewLastTime.setText("最近访问：" + bean.last_time);
                        // An is_new value of 1 shows the new badge; any other value clears it, so
                        // a recycled row drops an old badge.
                        if (bean.is_new == 1) {
                            setEndDrawable(textViewLastTime, ArticleContentAnalysisDetailsActivity.this.getResources().getDrawable(R.mipmap.icon_new));
                        } else {
                            setEndDrawable(textViewLastTime, null);
                        }
                    }
                    break;
                case 1://转发列表
                    if (data instanceof ArticleForwardBean) {
                        ArticleForwardBean bean = (ArticleForwardBean) data;
                        // iv_vx is made visible on every forwarder row.
                        helper.setVisible(R.id.iv_vx, true);
                        helper.addOnClickListener(R.id.iv_vx);
                        helper.addOnClickListener(R.id.ly_forward_root);
                        RoundedImageView roundedImageViewUser = helper.getView(R.id.riv_user);
                        ImageLoader.getInstance().loadWithPlaceholder(ArticleContentAnalysisDetailsActivity.this, roundedImageViewUser, bean.avatar, R.mipmap.bg_default_header);
                        TextView textViewName = helper.getView(R.id.tv_name);
                        textViewName.setText(bean.wx_nickname);
                        switch (bean.gender) {
                            case 0://未知
                                setEndDrawable(textViewName, null);
                                break;
                            case 1://男
                                setEndDrawable(textViewName, ArticleContentAnalysisDetailsActivity.this.getResources().getDrawable(R.mipmap.icon_sex_male));
                                break;

                            case 2://女
                                setEndDrawable(textViewName, ArticleContentAnalysisDetailsActivity.this.getResources().getDrawable(R.mipmap.icon_sex_female));
                                break;
                        }
                        // Forwarder rows show that forwarder's own totals: users reached, target
                        // users among them and average browse time.
                        helper.setText(R.id.tv_forward_count, "转发人" + bean.all_users_num + "人");
                        helper.setText(R.id.tv_point_users_num, "目标客户" + bean.all_point_users_num + "人");
                        helper.setText(R.id.tv_point_users_browse_time, "人均访问时长:" + bean.all_users_average_browse_time);
                    }
                    break;
            }
        }
    }

    /**
     * 处理微信昵称并弹出微信弹窗
     *
     * @param wxNumber 微信昵称
     */
    public void showWxPopup(String wxNumber) {
        // The nickname is copied to the clipboard first; confirming the popup then calls
        // openWeChat.
        StringUtils.copyToClipboard(this, wxNumber);
        WXPopup wxPopup = new WXPopup(this, wxNumber);
        wxPopup.setOnAuthPopupListener(new WXPopup.OnAuthPopupListener() {
            @Override
            public void onAuthConfirm() {
                openWeChat();
            }
        });
        new com.lxj.xpopup.XPopup.Builder(this)
                .asCustom(wxPopup)
                .show();
    }

    /**
     * 打开微信
     */
    public void openWeChat() {
        // Opens WeChat only when it is installed; otherwise a toast says it is not installed.
        if (WeChatUtils.isWeChatInstalled(this)) {
            WeChatUtils.openWeChat(this);
        } else {
            ToastUtils.show("微信未安装");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // back() finishes the activity, first starting MainActivity when opened from a
        // notification; super then runs the default back handling.
        back();
        super.onBackPressed();
    }
    /**
     * When opened from a notification, MainActivity is started before finishing, so leaving this
     * screen lands on the main screen.
     */
    private void back(){
        if(isFromNotify){
            MainActivity.start(ArticleContentAnalysisDetailsActivity.this);
            finish();
        }else {
            finish();
        }
    }

    /**
     * Opens the popup with the last successful sortOrder; a choice reloads page 1 of the current
     * type in the new order, and the field changes only once that request succeeds.
     */
    private void showSortPopup() {
        ArticleContentAnalysisSortPopup articleContentAnalysisSortPopup = new ArticleContentAnalysisSortPopup(this,
                sortOrder);
        articleContentAnalysisSortPopup.setOnSortPopupListener(new ArticleContentAnalysisSortPopup.OnSortPopupListener() {
            @Override
            public void onSortSelected(int sortOrder) {
                isRefresh = true;
                showLoading();
                requestStatistics(1, 10, 1, statType, sortOrder);
            }
        });
        new com.lxj.xpopup.XPopup.Builder(this)
                .asCustom(articleContentAnalysisSortPopup)
                .show();

    }
}
