/*
 * Shows the statistics for the user's business card: four tabs each map to a statistic type from 1
 * to 4, and each type loads a paged list from the service into one RecyclerView. loadData (used at
 * start, on a tab switch and on a flagged new intent) and pull-to-refresh request page 1 and
 * replace the list, while load-more requests the next page and appends to it. The shared fields
 * pageIndex, statisticType and isRefreshing tie each reply to the request that made it. The
 * summary counters are set only from page-1 replies. The isNotify flag, read from the intent,
 * makes leaving go to MainActivity.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BusinessCardForwardBean;
import com.yb315.skb.bean.BusinessCardStatisticDetailsBean;
import com.yb315.skb.bean.BusinessCardStatisticDetailsDataBean;
import com.yb315.skb.bean.BusinessCardStatisticDetailsTouristBean;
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

/**
 * 名片分析数据详情
 */

public class BusinessCardAnalysisDetailsActivity extends BaseActivity {
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.tv_today_users_num)
    TextView tv_today_users_num;
    @BindView(R.id.tv_this_week_users_num)
    TextView tv_this_week_users_num;
    @BindView(R.id.tv_all_users_num)
    TextView tv_all_users_num;
    @BindView(R.id.tv_users_num)
    TextView tv_users_num;
    @BindView(R.id.tv_users_click_num)
    TextView tv_users_click_num;
    @BindView(R.id.tv_users_average_browse_time)
    TextView tv_users_average_browse_time;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.rv_analysis_details)
    RecyclerView rv_analysis_details;
    /**
     * Footer added to the adapter once; its inner emptyLayout is the part that gets shown or
     * hidden.
     */
    private View emptyFooterView;
    private LinearLayout emptyLayout;
    private String[] tabTitles;
    @BindView(R.id.ly_bottom_analysis)
    LinearLayout ly_bottom_analysis;
    private BusinessCardAnalysisDetailsAdapter adapter;
    /**
     * Next page for load-more to ask for, set only by a successful reply to the page it returned
     * plus one; for example, a page-1 reply sets it to 2, so the following load-more asks for page
     * 2.
     */
    private int pageIndex = 1;
    /**
     * True for page-1 loads (start, tab, refresh) and false for load-more; fillData and onError
     * use it to choose between replacing the list and appending to it, and between finishRefresh
     * and finishLoadMore.
     */
    private boolean isRefreshing = true;
    /** The list request sent last; the next one drops it if it is still on its way. */
    private Disposable listRequest;
    /**
     * Type of the data now on screen, set only when a reply succeeds; refresh and load-more reuse
     * it, and fillData uses it to pick the row kind.
     */
    private int statisticType = 1;
    /**
     * When true, back() opens MainActivity before finishing.
     */
    private boolean isNotify;

    /**
     * Adds no extras, so an activity started this way has isNotify false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BusinessCardAnalysisDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_analysis_details;
    }

    @Override
    protected void initView() {
        // Gives the status bar the screen's blue colour and fits content below it.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();

    }

    @Override
    protected void initData() {
        setTitleAndBack("名片数据详情", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Tabs are added before the tab listener exists, so selecting the first tab here fires no
        // load, and the explicit loadData(1) below is the only first request.
        initTabs();
        isNotify = getIntent().getBooleanExtra("EXTRA_IS_NOTIFY", false);
        // Must come before initListeners, which sets a click listener on the adapter created here.
        initRecyclerView();
        initListeners();
        loadData(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only reloads when it carries the flag, and then always with type 1, the
        // first tab: selecting it loads type 1, and a first tab already selected is loaded here.
        isNotify = intent.getBooleanExtra("EXTRA_IS_NOTIFY", false);
        if (isNotify) {
            if (tab_layout.getSelectedTabPosition() == 0) {
                loadData(1);
            } else {
                tab_layout.getTabAt(0).select();
            }
        }
    }

    /**
     * The order of titles matters: onNewIntent selects position 0 to mean type 1, and
     * onTabSelected matches these exact strings.
     */
    private void initTabs() {
        tabTitles = new String[]{"全部访客", "目标访客", "路人访客", "转发管理"};
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tab_layout.newTab().setText(tabTitles[i]);
            tab_layout.addTab(tab);
        }
    }

    /**
     * The adapter is given the same items list that fillData changes, so changing items and
     * notifying is enough to redraw.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_analysis_details.setLayoutManager(manager);
        // Draws a 0.5 dp divider in colour E6E6E6 between rows, with no side insets.
        rv_analysis_details.addItemDecoration(new ListDividerDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(BusinessCardAnalysisDetailsActivity.this, 0.5f),
                getResources().getColor(R.color.color_E6E6E6), 0, 0));
        adapter = new BusinessCardAnalysisDetailsAdapter(items);
        adapter.addFooterView(createEmptyFooterView());
        rv_analysis_details.setAdapter(adapter);

    }

    /**
     * Starts hidden, so nothing empty shows before the first reply.
     */
    private View createEmptyFooterView() {
        emptyFooterView = getLayoutInflater().inflate(R.layout.view_part_empty,
                (ViewGroup) rv_analysis_details.getParent(), false);
        emptyLayout = (LinearLayout) emptyFooterView.findViewById(R.id.ly_part_empty);
        emptyLayout.setVisibility(View.GONE);
        return emptyFooterView;
    }

    private void initListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh asks for page 1 of the type already on screen, not of the selected tab's
                // title.
                isRefreshing = true;
                requestStatistics(1, 10, 1, statisticType);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefreshing = false;
                // Load-more asks for the stored pageIndex with loadType 2, which gets the list
                // without updating the counters.
                requestStatistics(pageIndex, 10, 2, statisticType);

            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The type comes from the tab text; a title not listed here loads nothing.
                String tabTitle = tab.getText().toString();
                switch (tabTitle) {
                    case "全部访客":
                        loadData(1);
                        break;
                    case "目标访客":
                        loadData(2);
                        break;
                    case "路人访客":
                        loadData(3);
                        break;
                    case "转发管理":
                        loadData(4);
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
                // Child clicks fire only for the ids that convertItem registers; the item type
                // says which bean the row holds, and the instanceof checks skip rows whose data
                // does not match.
                TypedItem entity = (TypedItem) adapter.getData().get(position);
                Object data = entity.getData();
                switch (entity.getItemType()) {
                    case 0:
                        if (data instanceof BusinessCardStatisticDetailsTouristBean) {
                            BusinessCardStatisticDetailsTouristBean bean = (BusinessCardStatisticDetailsTouristBean) data;
                            switch (view.getId()) {
                                case R.id.iv_vx:
                                    // Copies the nickname and offers to open WeChat.
                                    showWeChatPopup(bean.wx_nickname);
                                    break;

                            }
                        }
                        break;
                    case 1:
                        if (data instanceof BusinessCardForwardBean) {
                            BusinessCardForwardBean bean = (BusinessCardForwardBean) data;
                            switch (view.getId()) {
                                case R.id.iv_vx:
                                    showWeChatPopup(bean.wx_nickname);
                                    break;
                                case R.id.ly_forward_root:
                                    // Opens the detail screen for this forwarder, passing its
                                    // forward_id.
                                    BusinessCardAnalysisDetailsForwardActivity.start(BusinessCardAnalysisDetailsActivity.this, bean.forward_id);
                                    break;
                            }
                        }
                        break;

                }
            }
        });

    }

    /**
     * A null drawable clears the right-hand icon; the padding is 11 dp between text and icon.
     */
    private void setRightDrawable(TextView textView, Drawable drawable) {

        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(this, 11.0f));
    }

    /**
     * Sets isRefreshing first, so the reply replaces the list instead of appending to it.
     */
    private void loadData(int statisticType) {
        isRefreshing = true;
        showLoading();
        requestStatistics(1, 10, 1, statisticType);
    }

    private void requestStatistics(int pageIndex, int pageSize, int loadType, int statisticType) {
        // A newer list request drops the one still on its way, so a late reply for an earlier
        // tab or page cannot replace the newer list; a refresh ends a dropped load-more.
        if (listRequest != null) {
            listRequest.dispose();
        }
        // loadType 1 is a page-1 load that also returns the counters; loadType 2 is a further
        // page.
        if (loadType == 1) {
            mSmartRefreshLayout.finishLoadMore(false);
        }
        addDisposable(listRequest = RetrofitClient.getInstance()
                .getService()
                .getTouristStatisticDetail(pageIndex, pageSize, loadType, statisticType)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardStatisticDetailsDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardStatisticDetailsDataBean data) {
                        // pageIndex and statisticType are read from this request's own arguments;
                        // for example, a load-more for page 3 of type 2 leaves pageIndex at 4 and
                        // statisticType at 2.
                        dismissLoading();
                        List<BusinessCardStatisticDetailsTouristBean> tourists = data.tourist_list;
                        List<BusinessCardForwardBean> forward = data.forwarder_list;
                        // Captured arguments are used, so the type and page stored are those of
                        // this request.
                        BusinessCardAnalysisDetailsActivity.this.pageIndex = pageIndex;
                        BusinessCardAnalysisDetailsActivity.this.pageIndex++;
                        BusinessCardAnalysisDetailsActivity.this.statisticType = statisticType;
                        // Only page-1 replies update the counters; both kinds pass through
                        // fillData, which reads the statisticType set just above.
                        switch (loadType) {
                            case 1:
                                updateStatistics(BusinessCardAnalysisDetailsActivity.this.statisticType, data.tourist_statistic);
                                fillData(tourists, forward);
                                break;
                            case 2:
                                fillData(tourists, forward);
                                break;

                        }

                        // The empty footer shows only when no rows remain after this reply, so an
                        // empty load-more page keeps the earlier rows visible.
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure pageIndex and statisticType are left as they were, so a later
                        // refresh or load-more uses the last type that loaded.
                        dismissLoading();
                        // Uses the same isRefreshing flag as fillData to pick finishRefresh(false) or
                        // finishLoadMore(false).
                        if (isRefreshing) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        // Codes from 300 to 399 show the server's own message; 321 also opens
                        // MyVipActivity and closes this screen, and any other code shows a generic
                        // retry message.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                            if (code == 321) {
                                MyVipActivity.startActivity(BusinessCardAnalysisDetailsActivity.this);
                                BusinessCardAnalysisDetailsActivity.this.finish();
                            }
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );

    }

    /**
     * Shared by fillData and the adapter; each entry is a TypedItem whose type, 0 for a visitor
     * and 1 for a forwarder, picks the row layout.
     */
    private List<TypedItem> items = new ArrayList<>();

    /**
     * Types 1 to 3 read the tourist list and type 4 the forwarder list; the other list in the
     * reply is ignored.
     */
    private void fillData(List<BusinessCardStatisticDetailsTouristBean> tourists,
                          List<BusinessCardForwardBean> forwards) {
        if (isRefreshing) {
            // A refresh turns load-more back on, because an earlier empty page may have turned it
            // off.
            mSmartRefreshLayout.setEnableLoadMore(true);
            mSmartRefreshLayout.finishRefresh(true);
            // Clearing before adding means an empty first page leaves the list empty, and
            // onSuccess then shows the empty footer.
            items.clear();
            switch (statisticType) {
                case 1://全部访客
                case 2://目标访客
                case 3://路人访客
                    if (tourists != null && tourists.size() > 0) {

                        for (BusinessCardStatisticDetailsTouristBean item : tourists) {
                            TypedItem instance = new TypedItem(0, item);
                            items.add(instance);
                        }
                    }
                    break;
                case 4://转发管理
                    if (forwards != null && forwards.size() > 0) {

                        for (BusinessCardForwardBean item : forwards) {
                            TypedItem instance = new TypedItem(1, item);
                            items.add(instance);
                        }
                    }
                    break;

            }

        } else {
            // Load-more appends without clearing, so the rows keep the order of the pages.
            mSmartRefreshLayout.finishLoadMore(true);
            switch (statisticType) {
                case 1://全部访客
                case 2://目标访客
                case 3://路人访客
                    if (tourists != null && tourists.size() > 0) {
                        for (BusinessCardStatisticDetailsTouristBean item : tourists) {
                            TypedItem instance = new TypedItem(0, item);
                            items.add(instance);
                        }
                    } else {
                        // A null or empty page during load-more calls setEnableLoadMore(false) and shows "没有更多".
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                    break;
                case 4://转发管理
                    if (forwards != null && forwards.size() > 0) {
                        for (BusinessCardForwardBean item : forwards) {
                            TypedItem instance = new TypedItem(1, item);
                            items.add(instance);
                        }
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                    break;

            }
        }
        // The whole list is redrawn because items may have been cleared as well as added to.
        adapter.notifyDataSetChanged();
    }

    /**
     * The three top counts are the same on every tab; the bottom panel shows the figures for the
     * tab's type and is hidden for type 4. A null statistic leaves all views as they were.
     */
    private void updateStatistics(int tabType, BusinessCardStatisticDetailsBean statistic) {
        if (statistic != null) {
            // Concatenating with an empty string turns the number into text for setText.
            tv_today_users_num.setText("" + statistic.today_users_num);
            tv_this_week_users_num.setText("" + statistic.this_week_users_num);
            tv_all_users_num.setText("" + statistic.all_users_num);
            switch (tabType) {
                case 1:
                    ly_bottom_analysis.setVisibility(View.VISIBLE);
                    tv_users_num.setText("" + statistic.all_users_num);
                    tv_users_click_num.setText("" + statistic.all_users_browse_num);
                    tv_users_average_browse_time.setText(statistic.all_users_average_browse_time);
                    break;
                case 2:
                    ly_bottom_analysis.setVisibility(View.VISIBLE);
                    tv_users_num.setText("" + statistic.all_point_users_num);
                    tv_users_click_num.setText("" + statistic.all_point_users_browse_num);
                    tv_users_average_browse_time.setText(statistic.all_point_users_average_browse_time);
                    break;
                case 3:
                    ly_bottom_analysis.setVisibility(View.VISIBLE);
                    tv_users_num.setText("" + statistic.all_common_users_num);
                    tv_users_click_num.setText("" + statistic.all_common_users_browse_num);
                    tv_users_average_browse_time.setText(statistic.all_common_users_average_browse_time);
                    break;
                case 4:
                    ly_bottom_analysis.setVisibility(View.GONE);
                    break;

            }

        }


    }

    /**
     * The item types 0 and 1 registered here must match the ones fillData gives to visitor and
     * forwarder entries.
     */
    public class BusinessCardAnalysisDetailsAdapter extends BaseMultiItemQuickAdapter {

        public BusinessCardAnalysisDetailsAdapter(List<TypedItem> data) {
            super(data);
            addItemType(0, R.layout.item_business_card_analysis_details);
            addItemType(1, R.layout.item_business_card_analysis_details_forward);

        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            convertItem(holder, (TypedItem) item);
        }

        /**
         * Registers the child ids that onItemChildClick handles, then fills the row from its bean.
         */
        protected void convertItem(BaseViewHolder holder, TypedItem entity) {
            Object data = entity.getData();
            switch (entity.getItemType()) {
                case 0:
                    if (data instanceof BusinessCardStatisticDetailsTouristBean) {
                        holder.addOnClickListener(R.id.iv_vx);
                        BusinessCardStatisticDetailsTouristBean bean = (BusinessCardStatisticDetailsTouristBean) data;
                        RoundedImageView riv_user = holder.getView(R.id.riv_user);
                        ImageLoader.getInstance().loadWithPlaceholder(BusinessCardAnalysisDetailsActivity.this, riv_user, bean.avatar, R.mipmap.bg_default_header);
                        TextView tv_name = holder.getView(R.id.tv_name);
                        tv_name.setText(bean.wx_nickname);
                        // Gender 0 passes null, which clears any icon left on a reused row; gender
                        // values other than 0, 1 and 2 leave the icon unchanged.
                        switch (bean.gender) {
                            case 0:
                                //0：未知,1：男,2：女
                                setRightDrawable(tv_name, null);
                                break;
                            case 1:
                                setRightDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_male));
                                break;
                            case 2:
                                setRightDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_female));
                                break;

                        }
                        // browse_num and browse_time are shown as the server sends them, separated
                        // by spaces.
                        holder.setText(R.id.tv_browse_time_num, "访问" + bean.browse_num + "次    总时长："
                                + bean.browse_time);
                        TextView tv_last_time = holder.getView(R.id.tv_last_time);
                        tv_last_time.setText("最近访问：" + bean.last_time);
                        // The else branch clears the icon so a reused row does not keep the icon
                        // from an earlier new visitor.
                        if (bean.is_new == 1) {
                            setRightDrawable(tv_last_time, getResources().getDrawable(R.mipmap.icon_new));
                        } else {
                            setRightDrawable(tv_last_time, null);
                        }

                    }
                    break;
                case 1:
                    if (data instanceof BusinessCardForwardBean) {
                        BusinessCardForwardBean bean = (BusinessCardForwardBean) data;
                        // Made visible on every bind so that the WeChat button always shows on
                        // forwarder rows.
                        holder.setVisible(R.id.iv_vx, true);
                        holder.addOnClickListener(R.id.iv_vx);
                        holder.addOnClickListener(R.id.ly_forward_root);
                        RoundedImageView riv_user = holder.getView(R.id.riv_user);
                        ImageLoader.getInstance().loadWithPlaceholder
                                (BusinessCardAnalysisDetailsActivity.this, riv_user,
                                        bean.avatar, R.mipmap.bg_default_header);
                        TextView tv_name = holder.getView(R.id.tv_name);
                        tv_name.setText(bean.wx_nickname);
                        switch (bean.gender) {
                            case 0:
                                //0：未知,1：男,2：女
                                setRightDrawable(tv_name, null);
                                break;
                            case 1:
                                setRightDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_male));
                                break;
                            case 2:
                                setRightDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_female));
                                break;

                        }
                        // Shows the forwarder's user count, target-customer count and average
                        // visit time as sent by the server.
                        holder.setText(R.id.tv_forward_count, "转发人" + bean.all_users_num + "人");
                        holder.setText(R.id.tv_point_users_num, "目标客户" + bean.all_point_users_num + "人");
                        holder.setText(R.id.tv_point_users_browse_time,
                                "人均访问时长:" + bean.all_users_average_browse_time);
                    }
                    break;

            }
        }
    }

    /**
     * The text is copied to the clipboard before the popup shows; confirming in the popup calls
     * openWeChat.
     */
    public void showWeChatPopup(String title) {
        StringUtils.copyToClipboard(this, title);
        WXPopup mWXPopup = new WXPopup(this, title);
        mWXPopup.setOnAuthPopupListener(new WXPopup.OnAuthPopupListener() {
            @Override
            public void onAuthConfirm() {
                openWeChat();
            }
        });
        new com.lxj.xpopup.XPopup.Builder(this)
                .asCustom(mWXPopup)
                .show();
    }

    /**
     * Shows a toast instead of trying to open WeChat when it is not installed.
     */
    public void openWeChat() {
        if (WeChatUtils.isWeChatInstalled(this)) {
            WeChatUtils.openWeChat(this);
        } else {
            ToastUtils.show("微信未安装");
        }
    }

    @Override
    public void onBackPressed() {
        // back() runs first so a flagged screen starts MainActivity before the default back
        // handling.
        back();
        super.onBackPressed();
    }

    /**
     * Both branches finish this activity; only a flagged one also opens MainActivity first.
     */
    private void back() {
        if (isNotify) {
            MainActivity.start(this);
            finish();
        } else {
            finish();
        }

    }
}
