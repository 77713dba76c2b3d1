/*
 * Runs a page for activating authorizations for other users and buying more activations. One
 * RecyclerView, driven by a vlayout DelegateAdapter, stacks four sections: a header showing the
 * remaining count, with a phone input; a grid of recharge packages; a records title; and either
 * the paged activation records or an empty placeholder. Loading is a chain: loadUserInfo(false)
 * saves the account, then loadRechargeOptions, then loadAuthRecords(1, 10), which ends in
 * refreshView. isRefresh and recordPage are shared by the pull, load-more and activation paths to
 * decide whether records replace or append. Buying goes from a package tap to PayMoneyPopup, then
 * recharge, then the WeChat or Alipay SDK, and both success routes end in onRechargeSuccess.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ActivateUserBean;
import com.yb315.skb.bean.AliPayInfo;
import com.yb315.skb.bean.AuthRechargeBean;
import com.yb315.skb.bean.AuthRechargeRecordBean;
import com.yb315.skb.bean.AuthRechargeRecordDataBean;
import com.yb315.skb.bean.MyInfoBean;
import com.yb315.skb.bean.PayDataBean;
import com.yb315.skb.bean.WXPayInfo;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.ContentCenterPopup;
import com.yb315.skb.ui.dialog.PayMoneyPopup;
import com.yb315.skb.utils.ColorTextUtils;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.util.alipay.AliPayHelper;
import com.yb315.skb.wxapi.WxApiHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的授权页面
 */
public class MyAuthActivity extends BaseActivity {

    /**
     * Started for a result so the caller gets RESULT_OK when this page closes through back(). The
     * caller's requestCode is passed through unchanged.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MyAuthActivity.class), requestCode);
    }

    @Override
    protected void initView() {
        // The status bar is tinted with the page's blue, and fitsSystemWindows keeps the content
        // below it. init() applies both settings.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    /** The WeChat payment result arrives here (WXPayEntryActivity sends onWeChatPaySuccess). */
    private ArticleChangeListener payCallback = new ArticleChangeListener() {
        @Override
        public void onWeChatPaySuccess() {
            // WeChat success takes the same path as Alipay success: the popup is closed and the
            // account is reloaded with the loading view shown.
            onRechargeSuccess();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the registry stops calling this activity
        // once it is destroyed.
        ListenerRegistry.getInstance().unregister(payCallback);
    }

    @Override
    protected void initData() {
        // Registered before any payment can start, so a WeChat result that arrives while this page
        // lives reaches payCallback.
        ListenerRegistry.getInstance().register(payCallback);
        setTitleAndBack("激活授权", false);
        // The toolbar icon goes through back(), so leaving this way also reports RESULT_OK to the
        // caller.
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Both lists must exist before initAdapters and before any load, because the sub-adapters'
        // item counts and refreshView read them directly.
        rechargeList = new ArrayList<>();
        recordList = new ArrayList<>();

        // Adapters are built before the listeners and the first load, because every load callback
        // ends in refreshView, which touches delegateAdapter and adapters.
        initAdapters();

        initRefreshListeners();

        loadPageData();
    }

    /**
     * 加载页面数据
     */
    private void loadPageData() {
        // The loading view shown here is dismissed later in the chain, by loadRechargeOptions or
        // loadAuthRecords, or by loadUserInfo's error path. Passing false makes loadUserInfo
        // continue into the options and records requests instead of just re-rendering.
        showLoading();
        isRefresh = true;
        loadUserInfo(false);
    }

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;

    /**
     * 设置下拉刷新和上拉加载监听
     */
    private void initRefreshListeners() {

        // Pull-to-refresh reruns the whole chain from user info. Setting isRefresh to true makes
        // the records callback clear the list and finish the refresh indicator.
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {

                isRefresh = true;
                loadUserInfo(false);
            }
        });

        // Load-more fetches only the records, asking for recordPage, the page after the last one
        // that loaded. isRefresh false makes the result append and finish the load-more indicator.
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {

                isRefresh = false;
                loadAuthRecords(recordPage, 10);
            }
        });
    }

    /**
     * 显示授权确认弹框
     */
    private void showActivateConfirm(String phone) {

        // Only onConfirm leads to the network call. Cancelling just closes the popup, and the
        // phone is left in the input.
        ContentCenterPopup centerPopup = new ContentCenterPopup(this, "授权确认", "您是否要为用户" + phone + "激活授权");
        centerPopup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {

                activateUser(phone);
            }

            @Override
            public void onCancel() {

            }
        });

        new XPopup.Builder(this).asCustom(centerPopup).show();
    }

    /**
     * 激活用户
     */
    private void activateUser(String userPhone) {

        // On success the remaining count returned by the server is saved to account, the page is
        // re-rendered, and the records are reloaded from page 1. Errors only dismiss the loading
        // view and show a toast.
        showLoading();

        addDisposable(RetrofitClient.getInstance().getApiService()
                .activateUser(userPhone)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ActivateUserBean>() {
                    @Override
                    public void onSuccess(ActivateUserBean activateUserBean) {

                        dismissLoading();

                        ToastUtils.show("授权激活成功");

                        // The header reads the remaining count from account, so the new value
                        // is stored before refreshView re-renders.
                        account.setAuthNumRes(activateUserBean.auth_num_res);

                        account.save();

                        refreshView();

                        // isRefresh must be true before loading page 1, or the new first page
                        // would be appended to the old list and the load-more indicator would be
                        // finished instead of the refresh one.
                        isRefresh = true;
                        loadAuthRecords(1, 10);
                    }

                    @Override
                    public void onError(int code, String msg) {

                        dismissLoading();
                        // Codes from 300 to 399 carry a message meant for the user, so e.g. 302
                        // shows the server's msg, while 500 or a network failure shows the generic
                        // retry text.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * recordPage is the next page to request: after page n succeeds it becomes n + 1. isRefresh
     * true means replace the records and end a pull; false means append and end a load-more.
     */
    private int recordPage = 1;
    private boolean isRefresh = true;

    //适配器
    private DelegateAdapter delegateAdapter;
    /**
     * The order of this list is the order of the sections on screen. resetAdapters rebuilds it on
     * every refreshView.
     */
    private LinkedList<DelegateAdapter.Adapter> adapters;

    @BindView(R.id.rv_auth_recharge)
    RecyclerView rv_auth_recharge;
    /**
     * Replaced as a whole by each successful loadRechargeOptions. selectedRecharge is set to its
     * first element when the list is not empty, and later to the tapped package.
     */
    private ArrayList<AuthRechargeBean> rechargeList;
    private AuthRechargeBean selectedRecharge;

    //布局相关
    private AuthTitleAdapter authTitleAdapter;
    private RechargeAdapter rechargeAdapter;
    private RecordTitleAdapter recordTitleAdapter;
    private RecordAdapter recordAdapter;
    private EmptyAdapter emptyAdapter;

    private ArrayList<AuthRechargeRecordBean> recordList;

    /**
     * Each sub-adapter reports one of these view types, and its create method builds a holder only
     * for that type.
     */
    private final int authTitleType = 0;
    private final int rechargeType = 1;
    private final int recordTitleType = 2;
    private final int recordType = 3;
    private final int emptyType = 4;

    private void initAdapters() {

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_auth_recharge.setLayoutManager(layoutManager);
        // The DelegateAdapter sits between the VirtualLayoutManager and the sub-adapters, and each
        // sub-adapter supplies the LayoutHelper that places its rows.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        rv_auth_recharge.setAdapter(delegateAdapter);

        adapters = new LinkedList<>();

        // The header, the records title and the empty placeholder are single full-width rows. The
        // packages use a grid and the records a plain vertical list.
        authTitleAdapter = new AuthTitleAdapter(new com.alibaba.android.vlayout.layout.SingleLayoutHelper());
        // 三列网格
        com.alibaba.android.vlayout.layout.GridLayoutHelper gridLayoutHelper = new com.alibaba.android.vlayout.layout.GridLayoutHelper(3);
        // Without auto-expand a short last row keeps normal cell widths, e.g. four packages give a
        // full row of three and a second row with one cell a third wide.
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setHGap(DensityUtils.dp2px(this, 10));
        // Padding is 10dp on the left, top and right and 15dp on the bottom, around the whole grid
        // block, with a 10dp gap between columns.
        gridLayoutHelper.setPadding(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10),
                DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 15));
        rechargeAdapter = new RechargeAdapter(gridLayoutHelper);
        recordTitleAdapter = new RecordTitleAdapter(new com.alibaba.android.vlayout.layout.SingleLayoutHelper());
        recordAdapter = new RecordAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper());
        emptyAdapter = new EmptyAdapter(new com.alibaba.android.vlayout.layout.SingleLayoutHelper());

        // The page starts with the records adapter in the last slot. The first refreshView swaps
        // in the empty row if no records arrive.
        resetAdapters(false);
    }

    /**
     * 重置Adapters
     */
    private void resetAdapters(boolean isEmpty) {

        // The first three sections never change. Only the last slot switches between the empty
        // placeholder and the records, and setAdapters hands the new list to the DelegateAdapter.
        adapters.clear();
        adapters.add(authTitleAdapter);
        adapters.add(rechargeAdapter);
        adapters.add(recordTitleAdapter);
        adapters.add(isEmpty ? emptyAdapter : recordAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Renders one header row: the remaining activation count, the phone input for a new
     * activation, and the transfer button.
     */
    class AuthTitleAdapter extends DelegateAdapter.Adapter {

        private LayoutHelper layoutHelper;

        public AuthTitleAdapter(LayoutHelper layoutHelper) {

            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {

            return layoutHelper;
        }

        @Override
        public int getItemCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return authTitleType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindAuthTitleViewHolder((AuthTitleViewHolder) holder, position);
        }

        public void bindAuthTitleViewHolder(final AuthTitleViewHolder holder, int position) {

            // The count is read from account at bind time, so re-binding after account changes
            // shows the new value. For a count of 5 the three parts read "您还有", "5个" and "激活可用",
            // with only the middle part in red.
            String[] textArray = new String[]{"您还有", account.getAuthNumRes() + "个", "激活可用"};
            int[] colorArray = new int[]{getResources().getColor(R.color.color_333333),
                    getResources().getColor(R.color.color_FC0303),
                    getResources().getColor(R.color.color_333333)};

            holder.resAuthCountView.setText(ColorTextUtils.getColorText(textArray, colorArray));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createAuthTitleViewHolder(parent, viewType);
        }

        public AuthTitleViewHolder createAuthTitleViewHolder(ViewGroup parent, int viewType) {

            // Inflates the header layout for the header view type. Any other type yields null.
            if (viewType == authTitleType) {
                return new AuthTitleViewHolder(LayoutInflater.from(MyAuthActivity.this)
                        .inflate(R.layout.item_my_auth_recharge_title, parent, false));
            } else {
                return null;
            }
        }
    }

    /**
     * Holds the header views and attaches the button listeners once, when the holder is created,
     * rather than on every bind.
     */
    class AuthTitleViewHolder extends RecyclerView.ViewHolder {

        EditText phoneInput;
        Button authButton;

        TextView resAuthCountView;
        Button transferButton;

        public AuthTitleViewHolder(View itemView) {
            super(itemView);

            phoneInput = itemView.findViewById(R.id.et_phone);
            authButton = (Button) itemView.findViewById(R.id.bt_auth);

            resAuthCountView = (TextView) itemView.findViewById(R.id.tv_res_auth_num);
            transferButton = (Button) itemView.findViewById(R.id.bt_auth_transfer);

            authButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The phone is trimmed, so input made only of spaces counts as empty and shows
                    // a toast instead of the confirmation.
                    String phone = phoneInput.getText().toString().trim();
                    if (!StringUtils.isEmpty(phone)) {
                        showActivateConfirm(phone);
                    } else {
                        ToastUtils.show("手机号为空");
                    }
                }
            });

            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Request code 0 is the one onActivityResult checks, so returning from the
                    // transfer page with RESULT_OK re-renders this page.
                    MyAuthTransferActivity.start(MyAuthActivity.this, 0);
                }
            });
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Renders one grid cell per recharge package, showing its money and activation count, with the
     * selected package highlighted.
     */
    class RechargeAdapter extends DelegateAdapter.Adapter {

        private LayoutHelper layoutHelper;

        public RechargeAdapter(LayoutHelper layoutHelper) {

            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {

            return layoutHelper;
        }

        @Override
        public int getItemCount() {

            // Returns zero while the list is null.
            return rechargeList == null ? 0 : rechargeList.size();
        }

        @Override
        public int getItemViewType(int position) {

            return rechargeType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindRechargeViewHolder((RechargeViewHolder) holder, position);
        }

        public void bindRechargeViewHolder(RechargeViewHolder holder, int position) {

            final AuthRechargeBean recharge = rechargeList.get(position);

            holder.moneyView.setText(recharge.money);
            holder.countView.setText(recharge.activation_num + "个激活");

            // Cells exist only when rechargeList has elements, and loadRechargeOptions then sets
            // selectedRecharge, so it is set here. Selection is matched by id, not by object
            // identity.
            boolean isSelected = selectedRecharge.id == recharge.id;
            holder.itemView.setBackground(isSelected ?
                    getResources().getDrawable(R.drawable.shape_color_448bff_5dp) :
                    getResources().getDrawable(R.drawable.shape_color_while_stroke_bfbfbf_5dp));
            holder.moneyView.setTextColor(isSelected ? getResources().getColor(R.color.white) :
                    getResources().getColor(R.color.color_999999));
            holder.countView.setTextColor(isSelected ? getResources().getColor(R.color.white) :
                    getResources().getColor(R.color.color_999999));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped package becomes selected, and the whole grid is redrawn so the
                    // highlight moves before the pay popup opens.
                    selectedRecharge = recharge;
                    notifyDataSetChanged();

                    // showPayPopup toggles: if a pay popup is already showing, this tap only
                    // closes it and no new popup is opened.
                    showPayPopup(selectedRecharge.id, selectedRecharge.money);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createRechargeViewHolder(parent, viewType);
        }

        public RechargeViewHolder createRechargeViewHolder(ViewGroup parent, int viewType) {

            if (viewType == rechargeType) {
                return new RechargeViewHolder(LayoutInflater.from(MyAuthActivity.this)
                        .inflate(R.layout.item_my_auth_recharge, parent, false));
            } else {
                return null;
            }
        }
    }

    /**
     * Holds the two text views of a package cell. Their colours and the background are set on
     * every bind.
     */
    class RechargeViewHolder extends RecyclerView.ViewHolder {

        TextView moneyView;
        TextView countView;

        public RechargeViewHolder(View itemView) {
            super(itemView);

            moneyView = (TextView) itemView.findViewById(R.id.tv_money_number);
            countView = (TextView) itemView.findViewById(R.id.tv_auth_count);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Renders the single title row above the records. Its bind does nothing, so the row is fully
     * static.
     */
    class RecordTitleAdapter extends DelegateAdapter.Adapter {

        private LayoutHelper layoutHelper;

        public RecordTitleAdapter(LayoutHelper layoutHelper) {

            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {

            return layoutHelper;
        }

        @Override
        public int getItemCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return recordTitleType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindRecordTitleViewHolder((RecordTitleViewHolder) holder, position);
        }

        public void bindRecordTitleViewHolder(final RecordTitleViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createRecordTitleViewHolder(parent, viewType);
        }

        public RecordTitleViewHolder createRecordTitleViewHolder(ViewGroup parent, int viewType) {

            if (viewType == recordTitleType) {
                return new RecordTitleViewHolder(LayoutInflater.from(MyAuthActivity.this)
                        .inflate(R.layout.item_my_auth_recharge_record_title, parent, false));
            } else {
                return null;
            }
        }
    }

    class RecordTitleViewHolder extends RecyclerView.ViewHolder {

        public RecordTitleViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Renders one row per activation record with its nickname, time and mobile, in the order the
     * pages arrived.
     */
    class RecordAdapter extends DelegateAdapter.Adapter {

        private LayoutHelper layoutHelper;

        public RecordAdapter(LayoutHelper layoutHelper) {

            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {

            return layoutHelper;
        }

        @Override
        public int getItemCount() {

            // Returns zero while the list is null. refreshView swaps this adapter out whenever the
            // list is empty.
            return recordList == null ? 0 : recordList.size();
        }

        @Override
        public int getItemViewType(int position) {

            return recordType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindRecordViewHolder((RecordViewHolder) holder, position);
        }

        public void bindRecordViewHolder(final RecordViewHolder holder, int position) {

            // The position indexes recordList directly, so the list must not change between notify
            // and bind without another notifyDataSetChanged.
            final AuthRechargeRecordBean record = recordList.get(position);

            holder.nameView.setText(record.nickname);
            holder.ctimeView.setText(record.ctime);
            holder.telView.setText(record.mobile);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createRecordViewHolder(parent, viewType);
        }

        public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {

            if (viewType == recordType) {
                return new RecordViewHolder(LayoutInflater.from(MyAuthActivity.this)
                        .inflate(R.layout.item_my_auth_recharge_record, parent, false));
            } else {
                return null;
            }
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView telView;
        TextView ctimeView;

        public RecordViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            telView = (TextView) itemView.findViewById(R.id.tv_tel);
            ctimeView = (TextView) itemView.findViewById(R.id.tv_ctime);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Renders one placeholder row from view_part_empty. It is used in the last slot instead of
     * RecordAdapter when recordList is empty.
     */
    class EmptyAdapter extends DelegateAdapter.Adapter {

        private LayoutHelper layoutHelper;

        public EmptyAdapter(LayoutHelper layoutHelper) {

            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {

            return layoutHelper;
        }

        @Override
        public int getItemCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return emptyType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindEmptyViewHolder((EmptyViewHolder) holder, position);
        }

        public void bindEmptyViewHolder(final EmptyViewHolder holder, int position) {


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createEmptyViewHolder(parent, viewType);
        }

        public EmptyViewHolder createEmptyViewHolder(ViewGroup parent, int viewType) {

            if (viewType == emptyType) {
                return new EmptyViewHolder(LayoutInflater.from(MyAuthActivity.this)
                        .inflate(R.layout.view_part_empty, parent, false));
            } else {
                return null;
            }
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Keeps the open pay popup, so a second package tap or a successful payment can close it. It
     * is set back to null when closed here.
     */
    private BasePopupView payPopup;

    /**
     * 激活充值
     */
    private void showPayPopup(final int rechargeId, String rechargeMoney) {

        // With a popup open, this call only closes it. Otherwise a new PayMoneyPopup is built for
        // the given package and shown.
        if (payPopup != null && payPopup.isShow()) {

            payPopup.dismiss();
            payPopup = null;
        } else {

            PayMoneyPopup payMoneyPopup = new PayMoneyPopup(MyAuthActivity.this, rechargeId, rechargeMoney);
            payMoneyPopup.setOnPayClickListener(new PayMoneyPopup.OnPayClickListener() {
                @Override
                public void onPayClick(int payType, int rechargeId) {

                    // Types 1 and 2 both start the same order request, and recharge picks the SDK
                    // from the type. Any other value does nothing.
                    switch (payType) {
                        case 1:
                            //微信
                            recharge(payType, rechargeId);
                            break;
                        case 2:

                            //支付宝
                            recharge(payType, rechargeId);
                            break;
                    }
                }
            });

            payPopup = new XPopup.Builder(this).asCustom(payMoneyPopup).show();
        }
    }

    /**
     * 充值
     */
    private void recharge(final int payType, int rechargeId) {

        // The server creates the order for the chosen channel. The loading view is dismissed
        // before the payment SDK is launched.
        showLoading();

        addDisposable(RetrofitClient.getInstance().getApiService()
                .buyAuthorize(payType, rechargeId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<PayDataBean>() {
                    @Override
                    public void onSuccess(PayDataBean payDataBean) {

                        dismissLoading();

                        // payType is captured by the callback, so it reads only the field of
                        // PayDataBean that belongs to the chosen channel.
                        switch (payType) {
                            case 1:
                                //微信
                                payByWechat(payDataBean.wxpay_data);
                                break;
                            case 2:
                                //支付宝
                                payByAlipay(payDataBean.alipay_data);
                                break;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * 阿里支付
     */
    private void payByAlipay(AliPayInfo aliPayInfo) {

        // The Alipay result comes back through this callback. Success shares onRechargeSuccess
        // with WeChat, and failure only shows a toast.
        new AliPayHelper(MyAuthActivity.this, new AliPayHelper.AliPayCallback() {

            @Override
            public void onPaySuccess() {

                //支付成功
                onRechargeSuccess();
            }

            @Override
            public void onPayFailed() {

                //支付失败
                onRechargeFailed();
            }
        }).pay(aliPayInfo.orderstr);
    }

    /**
     * 微信支付
     */
    private void payByWechat(WXPayInfo wxPayInfo) {

        // No result comes back here. WeChat reports success through payCallback, registered in
        // initData.
        WxApiHelper.getInstance().sendPayRequest(wxPayInfo);
    }

    /**
     * 充值成功
     */
    private void onRechargeSuccess() {

        ToastUtils.show("充值成功");

        //隐藏支付弹框
        if (payPopup != null && payPopup.isShow()) {
            payPopup.dismiss();
            payPopup = null;
        }

        // Passing true shows the loading view and, after saving the account, only re-renders. The
        // packages and records are not reloaded, but the header shows the new count.
        loadUserInfo(true);
    }

    /**
     * 充值失败
     */
    private void onRechargeFailed() {

        ToastUtils.show("充值失败，请重试");
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo(boolean showLoading) {

        // The same flag also picks the next step after success: re-render only, or go on to the
        // package options.
        if (showLoading) {
            showLoading();
        }

        addDisposable(RetrofitClient.getInstance().getApiService()
                .getMyInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<MyInfoBean>() {
                    @Override
                    public void onSuccess(MyInfoBean myInfoBean) {

                        // Every field is copied into account and saved before either branch runs,
                        // because the header binds its count from account.
                        account.setTel(myInfoBean.user_tel);
                        account.setWxNickName(myInfoBean.user_wxnickname);
                        account.setAvatar(myInfoBean.user_avatar);
                        account.setGender(myInfoBean.user_gender);

                        account.setVipType(myInfoBean.user_vip_type);
                        account.setVipEnd(myInfoBean.user_vip_ed);
                        account.setIsVip(myInfoBean.is_vip);
                        account.setIsApply(myInfoBean.user_is_apply);

                        account.setWalletMoney(myInfoBean.user_wallet_money);
                        account.setAllBonus(myInfoBean.user_all_bonus);

                        account.setAuthNumAll(myInfoBean.auth_num_all);
                        account.setAuthNumOpen(myInfoBean.auth_num_open);
                        account.setAuthNumRes(myInfoBean.auth_num_res);

                        account.save();

                        // true means a reload after payment, which ends here. false means a page
                        // load or pull, which continues into loadRechargeOptions, which dismisses
                        // the loading view itself.
                        if (showLoading) {

                            dismissLoading();
                            refreshView();
                        } else {

                            loadRechargeOptions();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        // Here only 3xx codes show a toast. Other errors just dismiss the loading
                        // view and end a pull-to-refresh, without a message.
                        dismissLoading();
                        // The pull indicator is always finished as failed here, even when this
                        // call came after a payment and no pull was running.
                        mSmartRefreshLayout.finishRefresh(false);
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        }
                    }
                })
        );
    }

    /**
     * 加载充值选项
     */
    private void loadRechargeOptions() {

        addDisposable(RetrofitClient.getInstance().getApiService()
                .getActivateSettings()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArrayList<AuthRechargeBean>>() {
                    @Override
                    public void onSuccess(ArrayList<AuthRechargeBean> authRechargeBeans) {

                        dismissLoading();

                        // The server's list replaces the old one, and its first package is
                        // preselected. The records then reload from page 1 under the current
                        // isRefresh, which the shown callers set to true.
                        rechargeList = authRechargeBeans;
                        if (rechargeList.size() > 0) {
                            selectedRecharge = rechargeList.get(0);
                        }

                        loadAuthRecords(1, 10);
                    }

                    @Override
                    public void onError(int code, String msg) {

                        dismissLoading();
                        // isRefresh tells which indicator is running, so only that one is finished
                        // as failed.
                        if (isRefresh) {

                            mSmartRefreshLayout.finishRefresh(false);
                        } else {

                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * 加载认证记录
     */
    private void loadAuthRecords(final int page, int pageSize) {

        // Fetches one page of activation records and, on success, either replaces or extends
        // recordList depending on isRefresh, then re-renders.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getActivateLog(page, pageSize)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<AuthRechargeRecordDataBean>() {
                    @Override
                    public void onSuccess(AuthRechargeRecordDataBean authRecordDataBean) {

                        dismissLoading();
                        List<AuthRechargeRecordBean> authRechargeList = authRecordDataBean.log_list;
                        // recordPage becomes the page after the one just loaded: loading page 1
                        // sets it to 2, so the next load-more asks for 2 and then 3. On failure it
                        // stays unchanged, so a retry asks for the same page.
                        recordPage = page;
                        recordPage++;
                        if (isRefresh) {
                            // A refresh re-enables load-more, which an exhausted list may have
                            // turned off, then rebuilds the list. A null page leaves the list
                            // empty.
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            recordList.clear();
                            if (authRechargeList != null) {
                                recordList.addAll(authRechargeList);
                            }

                        } else {
                            mSmartRefreshLayout.finishLoadMore(true);
                            // An empty or null page during load-more turns load-more off and shows
                            // "没有更多". It stays off until the next refresh.
                            if (authRechargeList != null && authRechargeList.size() > 0) {
                                recordList.addAll(authRechargeList);

                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }

                        // Runs in both branches, so an emptied list switches to the placeholder
                        // and the header re-binds the current account count.
                        refreshView();
                    }

                    @Override
                    public void onError(int code, String msg) {

                        dismissLoading();
                        if (isRefresh) {

                            mSmartRefreshLayout.finishRefresh(false);
                        } else {

                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * 重新刷新页面
     */
    private void refreshView() {

        // An empty recordList swaps in the empty row. Every sub-adapter then re-binds, so the
        // header also re-reads the count from account.
        resetAdapters(recordList.size() == 0);
        // resetAdapters only changes which sub-adapters are present, so this notify is what makes
        // the RecyclerView rebuild and re-bind every row.
        delegateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        // back() sets RESULT_OK and finishes, so system back reports the same result as the
        // toolbar icon.
        back();
        super.onBackPressed();
    }

    /**
     * 退出界面
     */
    private void back() {

        // Every exit through back() reports RESULT_OK with no data Intent, whether or not anything
        // was bought or activated.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            // Only request code 0, used for the transfer page, triggers a re-render. It uses the
            // counts already stored in account and makes no network call.
            if (requestCode == 0) {
                refreshView();
            }
        }
    }

    @Override
    protected int getLayoutId() {

        // The layout must contain smart_refresh, its header and footer, and rv_auth_recharge,
        // since those views are bound by id above.
        return R.layout.activity_my_auth;
    }
}
