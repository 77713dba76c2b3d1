/*
 * Shows a paged, searchable, filterable list of customers. It lists either the user's direct
 * customers or, when opened through startSubLevel, the customers under one chosen user. On start
 * it fetches the agent levels first and only then requests page 1, and the levels fill the filter
 * popup. Refresh, load-more, the search key and the popup's confirm each call loadCustomers or
 * loadSubLevelCustomers, chosen by isSubLevel, with 10 rows per page. The shared isRefresh flag,
 * set before each request, tells the success callback whether to replace or append to customers,
 * the list the adapter shows. The callback also stores that request's keyword, filters and next
 * page.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.AgentLevelBean;
import com.yb315.skb.bean.AgentLevelDataBean;
import com.yb315.skb.bean.DirectCustomerBean;
import com.yb315.skb.bean.DirectCustomerDataBean;
import com.yb315.skb.bean.OptionPickerBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.decoration.ListDividerDecoration;
import com.yb315.skb.ui.dialog.CustomerPopupView;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomerListActivity extends BaseActivity {
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;//刷新布局
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.input_edittext)
    EditText input_edittext;//输入框
    @BindView(R.id.tv_data_count)
    TextView tv_data_count;//数据数量
    @BindView(R.id.rv_customer)
    RecyclerView rv_customer;

    private CustomerAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so it is cleared and
     * filled in place and must not be reassigned.
     */
    private ArrayList<DirectCustomerBean> customers;//当前加载的客户列表
    /**
     * Next page to request. A successful load of page n sets it to n + 1, so after page 1 it holds
     * 2 and load-more asks for page 2.
     */
    private int page = 1;//分页页码
    /**
     * Read by the callbacks when a response arrives, not captured with the request: true replaces
     * the list, false appends to it.
     */
    private boolean isRefresh = true;
    /**
     * Keyword of the last successful load, reused by refresh, load-more and the filter popup; text
     * typed but not yet searched is not used.
     */
    private String keyword = "";
    /**
     * The filters start at id "-1" for every agent level and VIP status, sorted by id "1". Each is
     * replaced by the popup's choice only after the filtered request succeeds.
     */
    private OptionPickerBean agentLevelFilter = new OptionPickerBean("-1", "全部");
    private OptionPickerBean vipStatusFilter = new OptionPickerBean("-1", "全部");
    private OptionPickerBean sortFilter = new OptionPickerBean("1", "最早加入");
    /**
     * Placeholder inside the footer view, shown only when a finished load leaves the list empty.
     */
    private LinearLayout emptyLayout;
    private View footerView;

    /**
     * Stays null until loadAgentLevels succeeds; until then the popup keeps its own level options.
     */
    private List<AgentLevelBean> agentLevels;
    private boolean isSubLevel;// 是否查看下级，true=查看下级，false=查看所有
    /**
     * Stays -1 when the screen is opened through start, which puts no user id extra.
     */
    private int userId = -1;//点击下级客户的用户userId；

    /**
     * Opens the direct-customer mode: no extras are put, so isSubLevel reads false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 查看下级
     *
     * @param context
     * @param userId  点击下级客户的userId
     */
    public static void startSubLevel(Context context, int userId) {
        // Both extras are read back in initData; isSubLevel true switches every load to the
        // per-user endpoint.
        Intent intent = new Intent(context, CustomerListActivity.class);
        intent.putExtra("EXTRA_IS_SUB_LEVEL", true);
        intent.putExtra("EXTRA_USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("客户列表", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Missing extras give direct mode with userId -1.
        isSubLevel = intent.getBooleanExtra("EXTRA_IS_SUB_LEVEL", false);
        userId = intent.getIntExtra("EXTRA_USER_ID", -1);

        // Must exist before initRecyclerView, which passes this list to the adapter.
        customers = new ArrayList<>();

        // Order matters: initRecyclerView creates the adapter that initListeners attaches its
        // item listener to. The list is requested only after the agent levels return.
        initRecyclerView();
        initListeners();
        loadAgentLevels();
    }

    private void initListeners() {
        // Pull-to-refresh always asks for page 1 with the stored keyword and filters.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                if (isSubLevel) {
                    loadSubLevelCustomers(1, 10, keyword, agentLevelFilter, vipStatusFilter, sortFilter, userId);
                } else {
                    loadCustomers(1, 10, keyword, agentLevelFilter, vipStatusFilter, sortFilter);
                }
            }
        });
        // Load-more asks for the stored page, which the last successful load left one past the
        // page it fetched.
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                if (isSubLevel) {
                    loadSubLevelCustomers(page, 10, keyword, agentLevelFilter, vipStatusFilter, sortFilter, userId);
                } else {
                    loadCustomers(page, 10, keyword, agentLevelFilter, vipStatusFilter, sortFilter);
                }
            }
        });
        // Search takes the current trimmed text rather than the stored keyword; the text becomes
        // the stored keyword only if the request succeeds. Other editor actions are ignored, and
        // returning false leaves the editor's default handling in place.
        input_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The loading view shown here is dismissed in both the success and the error
                    // callback.
                    showLoading();
                    isRefresh = true;
                    if (isSubLevel) {
                        loadSubLevelCustomers(1, 10, input_edittext.getText().toString().trim(), agentLevelFilter, vipStatusFilter, sortFilter, userId);
                    } else {
                        loadCustomers(1, 10, input_edittext.getText().toString().trim(), agentLevelFilter, vipStatusFilter, sortFilter);
                    }
                }
                return false;
            }
        });
        //设置条目点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only ly_parent is registered for child clicks, in bindCustomer, so this switch
                // handles just that id.
                List<DirectCustomerBean> datas = adapter.getData();
                DirectCustomerBean customer = datas.get(position);
                switch (view.getId()) {
                    case R.id.ly_parent:
                        if (isSubLevel) {// 下级客户，点击无反应
                        } else {// 直接客户，点击查看下级
                            // Opens a new instance of this screen on top in sub-level mode. Rows
                            // there ignore clicks, so the drill-down goes only one level deep.
                            CustomerListActivity.startSubLevel(CustomerListActivity.this, customer.user_id);
                        }
                        break;
                }
            }
        });
    }

    // 客户列表适配器
    public class CustomerAdapter extends BaseQuickAdapter<DirectCustomerBean, BaseViewHolder> {

        /**
         * Every row uses item_customer. The code relies on adapter.getData() being the same
         * customers list passed in here.
         */
        public CustomerAdapter(List<DirectCustomerBean> data) {
            super(R.layout.item_customer, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DirectCustomerBean item) {
            bindCustomer(helper, item);
        }

        protected void bindCustomer(BaseViewHolder view, DirectCustomerBean customer) {
            // Registering the child click on each bind is what lets the listener set in
            // initListeners receive row taps.
            view.addOnClickListener(R.id.ly_parent);
            // 头像
            ImageLoader.getInstance().loadWithPlaceholder(CustomerListActivity.this, (ImageView) view.getView(R.id.iv_header), customer.user_avatar, R.mipmap.bg_default_header);
            // 直接客户，显示子客户数量，下级客户不显示
            view.setVisible(R.id.ly_children_num, !isSubLevel);
            // Appending "" turns the int count into text; a plain int would be taken as a string
            // resource id.
            view.setText(R.id.tv_children_num, customer.children_num + "");
            // 昵称和手机号
            view.setText(R.id.tv_name_tel, customer.user_wxnickname + "(" + customer.user_tel + ")");
            // 加盟状态
            view.setText(R.id.tv_vip_time, customer.vip_status);
            // 加入时间
            view.setText(R.id.tv_ctime, "加入时间：" + customer.ctime);
            // 等级
            TextView tvLevel = view.getView(R.id.tv_level_name);
            tvLevel.setText(customer.level_name);// 等级名称
            // Rows are recycled, so the else branch must reset the background, color and padding
            // the agent branch sets; otherwise a reused row would keep the agent badge.
            if (customer.is_agent == 1) {//是代理
                tvLevel.setBackgroundColor(getResources().getColor(R.color.color_FFC000));
                tvLevel.setTextColor(getResources().getColor(R.color.white));
                // 3dp horizontal padding on each side of the badge, none vertically.
                tvLevel.setPadding(DensityUtils.dp2px(CustomerListActivity.this, 3), 0, DensityUtils.dp2px(CustomerListActivity.this, 3), 0);
            } else {
                tvLevel.setBackground(null);
                tvLevel.setTextColor(getResources().getColor(R.color.color_666666));
                tvLevel.setPadding(0, 0, 0, 0);
            }
        }
    }

    // 数据空默认布局
    private View createFooterView() {
        // Inflating with the parent but without attaching gives the view the parent's layout
        // params; the adapter adds it as a footer.
        footerView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_customer.getParent(), false);
        emptyLayout = (LinearLayout) footerView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams lp = emptyLayout.getLayoutParams();
        // Height is the screen height minus the status bar and fixed 44dp and 36dp bands. For
        // example, on a 1920px screen with a 72px status bar at density 3: 1920 - 72 - 132 - 108 =
        // 1608px.
        lp.height = ScreenUtils.getScreenHeight(this) - StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(this, 44) - DensityUtils.dp2px(this, 36);
        emptyLayout.setLayoutParams(lp);
        // Hidden at first, so no empty message shows before the first response.
        emptyLayout.setVisibility(View.GONE);
        return footerView;
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_customer.setLayoutManager(layoutManager);
        //设置0.5dp分割线
        rv_customer.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 0.5f),
                getResources().getColor(R.color.color_E6E6E6),
                0, 0));
        adapter = new CustomerAdapter(customers);
        // The footer sits after all rows, so the empty placeholder shows where rows would be.
        adapter.addFooterView(createFooterView());
        rv_customer.setAdapter(adapter);
    }

    /**
     * Bound in CustomerListActivity_ViewBinding to iv_screen through a debouncing listener;
     * tapping again while the popup is open closes it.
     */
    @OnClick(R.id.iv_screen)
    void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.iv_screen://筛选
                showFilterPopup();
                break;
        }
    }

    /**
     * 获取等级列表
     */
    private void loadAgentLevels() {
        // The loading view stays up through the list request chained in onSuccess, whose own
        // callbacks dismiss it. If this request fails, no list request is made and the list stays
        // empty.
        showLoading();
        isRefresh = true;
        addDisposable(RetrofitClient.getInstance().getService().
                getAgentLevelList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<AgentLevelDataBean>() {

                    @Override
                    public void onSuccess(AgentLevelDataBean data) {
                        agentLevels = data.agent_level_list;
                        if (isSubLevel) {
                            loadSubLevelCustomers(1, 10, keyword, agentLevelFilter, vipStatusFilter, sortFilter, userId);
                        } else {
                            loadCustomers(1, 10, keyword, agentLevelFilter, vipStatusFilter, sortFilter);
                        }
                    }

                    @Override
                    public void onError(int state, String msg) {
                        dismissLoading();
                        // States 300 to 399 show the server's message, and any other state a
                        // generic retry text. For example, 301 shows msg and 500 shows the generic
                        // text.
                        if (state >= 300 && state < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * 加载客户列表
     * page;//页码
     * pagenum;//每页数量
     * keyword;//搜索关键词
     * agent_level;//代理商等级
     * vip_status;//会员状态
     * sort;//排序
     */
    private void loadCustomers(int page, int pageSize, String keyword, OptionPickerBean agent_level, OptionPickerBean vip_status, OptionPickerBean sort) {
        // The filters are sent as their ids. The fields are updated only in onSuccess, so a failed
        // request leaves page, keyword and filters as they were, and a retry asks for the same
        // page.
        addDisposable(RetrofitClient.getInstance().getService().
                getDirectCustomers(page, pageSize, keyword, agent_level.id, vip_status.id, sort.id)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<DirectCustomerDataBean>() {

                    @Override
                    public void onSuccess(DirectCustomerDataBean data) {
                        dismissLoading();
                        List<DirectCustomerBean> records = data.customer_list;
                        //保存请求条件
                        //保存当前的加载条件
                        CustomerListActivity.this.keyword = keyword;
                        // Keeping the filters of a successful request here lets later refresh and
                        // load-more repeat it.
                        CustomerListActivity.this.agentLevelFilter = agent_level;
                        CustomerListActivity.this.vipStatusFilter = vip_status;
                        CustomerListActivity.this.sortFilter = sort;
                        // Stores the next page to fetch: a response for page 3 leaves page at 4.
                        CustomerListActivity.this.page = page;
                        CustomerListActivity.this.page++;
                        if (isRefresh) {//刷新完成
                            // Turning load-more back on undoes the disable from an earlier empty
                            // load-more.
                            mSmartRefreshLayout.setEnableLoadMore(true);//启用加载更多
                            mSmartRefreshLayout.finishRefresh(true);//完成刷新
                            // The list is cleared before filling, so a null customer_list leaves
                            // it empty and the placeholder appears.
                            customers.clear();
                            if (null != records) {
                                customers.addAll(records);
                            }
                        } else {//加载更多完成
                            mSmartRefreshLayout.finishLoadMore(true);//完成上拉加载
                            // A null or empty page turns load-more off until the next refresh;
                            // page was still advanced above.
                            if (null != records && records.size() > 0) {//有数据
                                customers.addAll(records);
                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }
                        // The whole list may have been replaced, so the entire data set is
                        // refreshed rather than a range.
                        adapter.notifyDataSetChanged();
                        // The count is the rows loaded so far, not a server total.
                        tv_data_count.setText("总共加载记录" + adapter.getData().size() + "条");
                        //防止从来没重置过emptyLayout的visibility
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(int state, String msg) {
                        dismissLoading();
                        // Only the gesture that started the request is finished, so the refresh or
                        // load-more spinner stops.
                        if (isRefresh) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        if (state >= 300 && state < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * 加载下级客户列表
     * page;//页码
     * pagenum;//每页数量
     * keyword;//搜索关键词
     * agent_level;//代理商等级
     * vip_status;//会员状态
     * sort;//排序
     * userId; 会员id
     */
    private void loadSubLevelCustomers(int page, int pageSize, String keyword, OptionPickerBean agent_level, OptionPickerBean vip_status, OptionPickerBean sort, int userId) {
        // Mirrors loadCustomers but calls the per-user endpoint with userId. A change to the
        // paging or callback logic in one usually needs the same change here.
        addDisposable(RetrofitClient.getInstance().getService().
                getDirectCustomersByUser(page, pageSize, keyword, agent_level.id, vip_status.id, sort.id, userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<DirectCustomerDataBean>() {

                    @Override
                    public void onSuccess(DirectCustomerDataBean data) {
                        dismissLoading();
                        List<DirectCustomerBean> records = data.customer_list;
                        //保存请求条件
                        //保存当前的加载条件
                        CustomerListActivity.this.keyword = keyword;
                        CustomerListActivity.this.agentLevelFilter = agent_level;
                        CustomerListActivity.this.vipStatusFilter = vip_status;
                        CustomerListActivity.this.sortFilter = sort;
                        CustomerListActivity.this.page = page;
                        // Same paging rule as loadCustomers: a response for page n leaves page at
                        // n + 1.
                        CustomerListActivity.this.page++;
                        if (isRefresh) {//刷新完成
                            mSmartRefreshLayout.setEnableLoadMore(true);//启用加载更多
                            mSmartRefreshLayout.finishRefresh(true);//完成刷新
                            customers.clear();
                            if (null != records) {
                                customers.addAll(records);
                            }
                        } else {//加载更多完成
                            mSmartRefreshLayout.finishLoadMore(true);//完成上拉加载
                            if (null != records && records.size() > 0) {//有数据
                                customers.addAll(records);
                            } else {
                                // An empty load-more page turns load-more off until the next
                                // refresh, as in the direct mode.
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }
                        adapter.notifyDataSetChanged();
                        tv_data_count.setText("总共加载记录" + adapter.getData().size() + "条");
                        //防止从来没重置过emptyLayout的visibility
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(int state, String msg) {
                        dismissLoading();
                        if (isRefresh) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        if (state >= 300 && state < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * The open popup is kept so a second tap on the filter icon can close it instead of opening
     * another.
     */
    private CustomerPopupView popupView;

    /**
     * 显示筛选菜单
     */
    private void showFilterPopup() {
        // A popup that is kept but no longer showing falls to the else branch and is replaced.
        if (popupView != null && popupView.isShow()) {
            popupView.dismiss();
            popupView = null;
        } else {
            // The popup opens with the stored filters, those of the last successful load, as its
            // current choices.
            CustomerPopupView paramBuilder = new CustomerPopupView(this, agentLevelFilter, vipStatusFilter, sortFilter);
            //筛选代理商等级数据
            if (null != agentLevels && agentLevels.size() > 0) {
                // One slot more than the levels, because slot 0 is the "-1" all option. With 3
                // levels the array holds 4 options, and level i goes to slot i + 1.
                OptionPickerBean[] array = new OptionPickerBean[agentLevels.size() + 1];
                for (int i = 0; i < agentLevels.size(); i++) {
                    AgentLevelBean level = agentLevels.get(i);
                    int index = i + 1;//全部的option是0
                    array[index] = new OptionPickerBean(level.id + "", level.name);
                }
                array[0] = new OptionPickerBean("-1", "全部");
                paramBuilder.setAgencyLevelArray(array);
            }
            // show() returns the base popup type, so the cast recovers the concrete popup to
            // attach the confirm listener.
            popupView = (CustomerPopupView) new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(paramBuilder).show();
            popupView.setOnSureListener(new CustomerPopupView.OnSureListener() {

                @Override
                public void onSure(OptionPickerBean agent_level, OptionPickerBean vip_status, OptionPickerBean sort) {
                    // The chosen filters go straight into the request but are stored only if it
                    // succeeds; the keyword is the stored one, not the current input text.
                    showLoading();
                    isRefresh = true;
                    if (isSubLevel) {
                        loadSubLevelCustomers(1, 10, keyword, agent_level, vip_status, sort, userId);
                    } else {
                        loadCustomers(1, 10, keyword, agent_level, vip_status, sort);
                    }
                }
            });

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_list;
    }
}
