/*
 * Shows the forwarding statistics for one forwarded card, with a paged list of the visitors who
 * opened it, filtered by three visitor tabs. initData sets up the tabs, list and listeners, reads
 * the forward id from the intent and loads page 1 of type 1. Every load goes through
 * requestAnalysis: mode 1 replaces the list and redraws the header counters, and mode 2 appends
 * the next page. The shared isRefresh flag picks replace or append and which refresh-layout finish
 * call to make. currentPage and tabType are updated only when a reply succeeds.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BusinessCardForwardBean;
import com.yb315.skb.bean.BusinessCardForwardDetailsTouristBean;
import com.yb315.skb.bean.BusinessCardForwardDetailsTouristDataBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.decoration.ListDividerDecoration;
import com.yb315.skb.ui.entity.TypedItem;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.image.ImageLoader;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardAnalysisDetailsForwardActivity extends BaseActivity {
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
    @BindView(R.id.rv_analysis_details)
    RecyclerView rv_analysis_details;
    @BindView(R.id.ly_bottom_analysis)
    LinearLayout ly_bottom_analysis;

    /**
     * Inflated footer that holds emptyLayout; emptyLayout is shown after a successful reply only
     * when the adapter holds no rows.
     */
    private View emptyView;
    private LinearLayout emptyLayout;

    /**
     * Sent with every request; -1 when the intent carries no "EXTRA_FID".
     */
    private int forwardId;

    /**
     * Page that the next load-more asks for. Each successful reply sets it to the page it asked
     * for plus one: a refresh of page 1 leaves 2, and loading page 2 leaves 3.
     */
    private int currentPage = 1;
    /**
     * Set just before each request. It decides whether showTourists replaces or appends, and
     * whether onError ends the refresh or the load-more animation.
     */
    private boolean isRefresh = true;
    /** The list request sent last; the next one drops it if it is still on its way. */
    private Disposable listRequest;
    private BusinessCardAnalysisDetailsAdapter adapter;
    private String[] tabTitles;
    /**
     * Visitor type of the last successful reply (1 all, 2 target, 3 passer-by). Pull-to-refresh
     * and load-more reuse it, and a tab switch changes it only when its reply arrives.
     */
    private int tabType = 1;

    /**
     * Same list object the adapter renders; showTourists changes it and then calls
     * notifyDataSetChanged.
     */
    private List<TypedItem> items = new ArrayList<>();

    public static void start(Context context, int fID) {
        Intent intent = new Intent(context, BusinessCardAnalysisDetailsForwardActivity.class);
        // initData reads this key back, so both sides must use the same name.
        intent.putExtra("EXTRA_FID", fID);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_analysis_details_forward;

    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("名片转发详情", false);
        setLeftIconAndClick(R.mipmap.icon_back_white,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header never shows the iv_vx badge on this screen.
        iv_vx.setVisibility(View.GONE);
        initTabs();
        initRecyclerView();
        initListeners();

        // Read before loadPage because the request sends forwardId.
        forwardId = getIntent().getIntExtra("EXTRA_FID", -1);
        loadPage(1);
    }

/**
 * Tab texts must match the cases in onTabSelected exactly; renaming a tab without changing the
 * switch stops that tab from loading.
 */
private void initTabs(){
        tabTitles = new String[]{"全部访客", "目标访客", "路人访客"};

        for (int i = 0; i < tabTitles.length; i++) {
        tab_layout.addTab(tab_layout.newTab().setText(tabTitles[i]));
        }

        }

private void initRecyclerView(){


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_analysis_details.setLayoutManager(linearLayoutManager);
        // Draws a 0.5dp divider between rows.
        rv_analysis_details.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,
        DensityUtils.dp2px(this, 0.5f), getResources().getColor(R.color.color_E6E6E6),0, 0));


        adapter = new BusinessCardAnalysisDetailsAdapter(items);
        // The empty view sits in a footer, so it scrolls with the list instead of replacing it.
        adapter.addFooterView(createEmptyView());
        rv_analysis_details.setAdapter(adapter);
        }

private View createEmptyView(){
        // Uses the parent only for layout params; false keeps it from being attached there.
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty,
        (ViewGroup) rv_analysis_details.getParent(), false);
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.ly_part_empty);
        emptyLayout.setVisibility(View.GONE);

        return emptyView;
        }

private void initListeners(){
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
@Override
public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        // Pull-to-refresh reloads page 1 of the current tabType without the full-screen loading
        // view.
        requestAnalysis(1, 10, 1, tabType);
        }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
@Override
public void onLoadMore(RefreshLayout refreshlayout) {
        isRefresh = false;
        // Asks for currentPage, which the last successful reply left one past its own page.
        requestAnalysis(currentPage, 10, 2, tabType);
        }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
@Override
public void onTabSelected(TabLayout.Tab tab) {
        // The tabs are added before this listener exists, so the first tab's initial selection
        // starts no load; initData loads type 1 itself.
        String title = tab.getText().toString();
        switch (title){
        case "全部访客":
        loadPage(1);
        break;
        case "目标访客":
        loadPage(2);
        break;
        case "路人访客":
        loadPage(3);

        break;
        default:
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

        }

/**
 * Puts the drawable at the end of the text with 11dp padding; null removes any end drawable.
 */
private void setEndDrawable(TextView tv, Drawable endDrawable){
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(this, 11));
        }

/**
 * Does not set tabType; the success callback commits the type once its reply arrives.
 */
private void loadPage(int type) {
        isRefresh = true;
        showLoading();
        requestAnalysis(1, 10, 1, type);
        }









/**
 * Only item type 0 is registered, and every TypedItem this screen adds uses it.
 */
public class BusinessCardAnalysisDetailsAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Registers a layout only for item type 0. data is the activity's items list, so changes show
     * up after a notify.
     */
    public BusinessCardAnalysisDetailsAdapter(List<TypedItem> data) {
        super(data);
        addItemType(0, R.layout.item_business_card_analysis_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // Every row is cast to TypedItem, so only TypedItem may go into the list.
        convertTourist(helper, (TypedItem) o);
    }

    protected void convertTourist(BaseViewHolder helper, TypedItem typedItem) {
        Object object = typedItem.getData();
        // A row that fails this check is left as last bound.
        if (typedItem.getItemType() == 0 && object instanceof BusinessCardForwardDetailsTouristBean) {
            helper.setVisible(R.id.iv_vx, false);
            BusinessCardForwardDetailsTouristBean item = (BusinessCardForwardDetailsTouristBean) object;

            RoundedImageView riv_user = helper.getView(R.id.riv_user);
            ImageLoader.getInstance().loadWithPlaceholder(BusinessCardAnalysisDetailsForwardActivity.this, riv_user, item.avatar, R.mipmap.bg_default_header);

            TextView tv_name = helper.getView(R.id.tv_name);
            tv_name.setText(item.wx_nickname);
            // 0 clears the icon, 1 and 2 set male or female, and any other value keeps whatever
            // drawable the reused view already had.
            switch (item.gender) {
                case 0:
                    setEndDrawable(tv_name, null);
                    break;
                case 1:
                    setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_male));
                    break;
                case 2:
                    setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_female));
                    break;
                default:
                    break;
            }
            // For example, browse_num 3 gives "访问3次    总时长：" followed by browse_time as sent.
            helper.setText(R.id.tv_browse_time_num, "访问" + item.browse_num + "次" + "    总时长：" + item.browse_time);

            TextView tv_last_time = helper.getView(R.id.tv_last_time);
            tv_last_time.setText("最近访问：" + item.last_time);

            // The else branch clears the marker so a reused row does not keep a "new" icon.
            if (item.is_new == 1) {
                setEndDrawable(tv_last_time, getResources().getDrawable(R.mipmap.icon_new));
            } else {
                setEndDrawable(tv_last_time, null);
            }

        }

    }


}

//mode: 1 刷新, 2 加载更多; type: 1 全部访客, 2 目标访客, 3 路人访客
private void requestAnalysis(int page, int pagesize, int mode, int type) {
        // A newer list request drops the one still on its way, so a late reply for an earlier
        // tab or page cannot replace the newer list; a refresh ends a dropped load-more.
        if (listRequest != null) {
            listRequest.dispose();
        }
        if (mode == 1) {
            mSmartRefreshLayout.finishLoadMore(false);
        }
        // Sends forwardId, page, pagesize, mode and type. The Disposable goes both to the base
        // class and to listRequest, so the next call can cancel it.
        addDisposable(listRequest = RetrofitClient.getInstance().getService().getForwardTouristStatisticDetail(forwardId, page, pagesize, mode, type)
        .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BusinessCardForwardDetailsTouristDataBean>() {
@Override
public void onSuccess(BusinessCardForwardDetailsTouristDataBean businessCardForwardDetailsTouristDataBean) {
        // Called even after a pull-to-refresh, where no loading view was shown.
        dismissLoading();

        List<BusinessCardForwardDetailsTouristBean> list = businessCardForwardDetailsTouristDataBean.tourist_list;

        // Increments even when the page came back empty.
        currentPage = page;
        currentPage++;

        // Committed only here, so after a failed tab switch pull and load-more keep using the
        // earlier type.
        tabType = type;
        switch (mode) {
        case 1: //刷新
        //显示转发信息
        showForwardDetail(tabType, businessCardForwardDetailsTouristDataBean.forward_detail);
        showTourists(list);
        break;
        case 2: //加载更多
        showTourists(list);
        break;
        default:
        break;
        }
        // Checks the whole adapter list, not this reply: an empty load-more after a full first
        // page keeps the empty view hidden.
        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
        }

@Override
public void onError(int statusCode, String errorMsg) {
        dismissLoading();
        if (isRefresh) {
        mSmartRefreshLayout.finishRefresh(false);
        } else {
        mSmartRefreshLayout.finishLoadMore(false);
        }
        // A 3xx status shows the server's message, and 321 also opens MyVipActivity and closes
        // this screen. Any other status gets a generic retry message.
        if (statusCode >= 300 && statusCode < 400) {
        ToastUtils.show(errorMsg);
        if (statusCode == 321) {
        MyVipActivity.startActivity(BusinessCardAnalysisDetailsForwardActivity.this);
        finish();
        }
        } else {
        ToastUtils.show("请求失败，请重试");
        }
        }
        }));
        }

/**
 * On refresh it re-enables load-more, ends the refresh animation and replaces items. On load-more
 * it appends, or disables load-more and shows "没有更多" when the page is empty or null.
 */
private void showTourists(List<BusinessCardForwardDetailsTouristBean> list) {
        if (isRefresh) {
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.finishRefresh(true);

        items.clear();

        // A tabType outside 1 to 3 leaves the list cleared and empty.
        switch (tabType) {
        case 1:
        case 2:
        case 3:
        if (list != null && list.size() > 0) {
        for (BusinessCardForwardDetailsTouristBean touristBean : list) {
        items.add(new TypedItem(0, touristBean));
        }
        }
        break;
        default:
        break;
        }
        } else {
        mSmartRefreshLayout.finishLoadMore(true);

        switch (tabType) {
        case 1:
        case 2:
        case 3:
        if (list != null && list.size() > 0) {
        for (BusinessCardForwardDetailsTouristBean touristBean : list) {
        items.add(new TypedItem(0, touristBean));
        }
        } else {
        // Load-more stays off until the next refresh turns it back on.
        mSmartRefreshLayout.setEnableLoadMore(false);
        ToastUtils.show("没有更多");
        }
        break;
        default:
        break;
        }
        }
        // Rebinds every row, since rows may have been both cleared and added.
        adapter.notifyDataSetChanged();
        }

/**
 * The visitor type picks which figures fill the three bottom counters; the header line
 * always uses the overall figures. A null bean leaves every view unchanged.
 */
private void showForwardDetail(int type, BusinessCardForwardBean forwardBean) {
        if (forwardBean != null) {
        // The avatar, name and first line always use the overall figures; only the switch below
        // depends on type.
        ImageLoader.getInstance().loadWithPlaceholder(this, riv_user, forwardBean.avatar, R.mipmap.bg_default_header);
        tv_name.setText(forwardBean.wx_nickname);
        switch (forwardBean.gender) {
        case 0:
        setEndDrawable(tv_name, null);
        break;
        case 1:
        setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_male));
        break;
        case 2:
        setEndDrawable(tv_name, getResources().getDrawable(R.mipmap.icon_sex_female));
        break;
        default:
        break;
        }
        tv_forward_count.setText("转发人" + forwardBean.all_users_num + "人");
        tv_point_users_num.setText("目标客户" + forwardBean.all_point_users_num + "人");
        tv_point_users_browse_time.setText("人均访问时长:" + forwardBean.all_users_average_browse_time);

        switch (type) {
        case 1: //全部访客
        tv_users_num.setText(forwardBean.all_users_num + "");
        tv_users_click_num.setText(forwardBean.all_users_browse_num + "");
        tv_users_average_browse_time.setText(forwardBean.all_users_average_browse_time);
        break;
        case 2: //目标客户
        tv_users_num.setText(forwardBean.all_point_users_num + "");
        tv_users_click_num.setText(forwardBean.all_point_users_browse_num + "");
        tv_users_average_browse_time.setText(forwardBean.all_point_users_average_browse_time);
        break;
        case 3: //路人
        tv_users_num.setText(forwardBean.all_common_users_num + "");
        tv_users_click_num.setText(forwardBean.all_common_users_browse_num + "");
        tv_users_average_browse_time.setText(forwardBean.all_common_users_average_browse_time);
        break;
        default:
        break;
        }

        }

        }
        }
