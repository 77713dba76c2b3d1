/*
 * Shows a membership top-up screen: one RecyclerView, driven by a vlayout DelegateAdapter, stacks
 * a header built from the stored account, a three-column grid of recharge options, a records
 * title, and then either the record list or an empty view. Loading runs as a chain in which
 * loadUserInfo fetches and saves the account, then calls loadRechargeList, which calls
 * loadRecordList, which ends the loading indicator and the refresh and rebuilds the section list.
 * Pull-to-refresh enters the chain at loadRechargeList. Tapping an option selects it and opens a
 * pay popup, and the chosen channel requests an order that is handed to WeChat or Alipay. A
 * success from either channel dismisses the popup and reruns the whole chain; payCallback is
 * registered in initData and unregistered in onDestroy.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.AliPayInfo;
import com.yb315.skb.bean.MyInfoBean;
import com.yb315.skb.bean.PayDataBean;
import com.yb315.skb.bean.RechargeBean;
import com.yb315.skb.bean.RechargeRecordBean;
import com.yb315.skb.bean.WXPayInfo;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.util.alipay.AliPayHelper;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.PayMoneyPopup;
import com.yb315.skb.wxapi.WxApiHelper;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The inner adapters read rechargeList, recordList, selectedRecharge and account straight from
 * this activity, so changing those fields only shows up on the next notifyDataSetChanged.
 */
public class MyVipActivity extends BaseActivity {
    /**
     * These three views are assigned by MyVipActivity_ViewBinding and stay null until that binding
     * has run.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.rv_recharge)
    RecyclerView rv_recharge;

    private HeaderAdapter headerAdapter;
    private RechargeAdapter rechargeAdapter;
    private RecordTitleAdapter recordTitleAdapter;
    private RecordAdapter recordAdapter;
    private EmptyAdapter emptyAdapter;
    private DelegateAdapter vLayoutAdapter;
    /**
     * Reused by updateAdapters, which clears and refills it on each call, so after the first call
     * it always holds exactly four sections.
     */
    @SuppressWarnings("rawtypes")
    private LinkedList adapters;
    /**
     * Reset to the first option on each successful options load and replaced when a tile is
     * tapped; the grid highlights the tile whose id matches it.
     */
    private RechargeBean selectedRecharge;
    /**
     * Kept so that a second showPayPopup call or a successful recharge can dismiss the popup that
     * is open.
     */
    private BasePopupView payPopup;

    /**
     * Each adapter returns one of these constants from getItemViewType, and its create method
     * inflates a row only for that constant and returns null for any other value.
     */
    private final int typeHeader = 0;
    private final int typeRecharge = 1;
    private final int typeRecordTitle = 2;
    private final int typeRecord = 3;
    private final int typeEmpty = 4;

    private boolean firstLoad = true;
    /**
     * Both lists are created empty in initData, before the adapters exist; rechargeList is later
     * replaced by each response, while recordList keeps its instance and is refilled.
     */
    private ArrayList<RechargeBean> rechargeList;
    private ArrayList<RechargeRecordBean> recordList;

    /**
     * WxApiHelper.sendPayRequest returns no result here, so a WeChat payment success reaches this
     * screen only through payCallback registered in this registry.
     */
    private ListenerRegistry<ArticleChangeListener> eventHub;

    /**
     * No extras are passed, so the screen fetches all of its data after it starts.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyVipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // fitsSystemWindows keeps content below the status bar, which is tinted to match the
        // header colour.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        // Registered before any loading or payment can start, so a WeChat result cannot arrive
        // before the listener is in place.
        eventHub = ListenerRegistry.getInstance();
        eventHub.register(payCallback);
        setTitleAndBack("会员充值", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The lists must exist before initAdapters and loadPageData, because the record adapter
        // and the load callbacks use them directly.
        rechargeList = new ArrayList<>();
        recordList = new ArrayList<>();
        // Adapters and the refresh listener are set up before loadPageData so that the response
        // callbacks have sections and a refresh layout to update.
        initAdapters();
        initRefreshListener();
        loadPageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so the shared registry no longer calls onRechargeSuccess on a
        // destroyed activity.
        eventHub.unregister(payCallback);
    }

    private void initAdapters() {
        // DelegateAdapter needs a VirtualLayoutManager on the same RecyclerView to place each
        // section with that section's LayoutHelper.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_recharge.setLayoutManager(layoutManager);
        vLayoutAdapter = new DelegateAdapter(layoutManager, false);
        rv_recharge.setAdapter(vLayoutAdapter);

        adapters = new LinkedList();
        SingleLayoutHelper headerLayoutHelper = new SingleLayoutHelper();
        headerAdapter = new HeaderAdapter(headerLayoutHelper);
        // Three columns with 10dp padding on the left, top and right, 15dp at the bottom and a
        // 10dp gap; with auto-expand off, four options give one full row plus a single tile that
        // keeps its one-third width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setPadding(DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 10f),
                DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 15f));
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setHGap(DensityUtils.dp2px(this, 10f));
        rechargeAdapter = new RechargeAdapter(gridLayoutHelper);
        SingleLayoutHelper recordTitleLayoutHelper = new SingleLayoutHelper();
        recordTitleAdapter = new RecordTitleAdapter(recordTitleLayoutHelper);
        LinearLayoutHelper recordLayoutHelper = new LinearLayoutHelper();
        recordAdapter = new RecordAdapter(recordLayoutHelper);
        SingleLayoutHelper emptyLayoutHelper = new SingleLayoutHelper();
        emptyAdapter = new EmptyAdapter(emptyLayoutHelper);
        // The record adapter is installed first and shows zero rows until loadRecordList fills
        // recordList.
        updateAdapters(false);
    }

    // Without records the empty view takes the place of the record list
    @SuppressWarnings("unchecked")
    private void updateAdapters(boolean isEmpty) {
        // Clearing first keeps sections from being appended twice, and setAdapters replaces the
        // whole set in this top-to-bottom order.
        adapters.clear();
        adapters.add(headerAdapter);
        adapters.add(rechargeAdapter);
        adapters.add(recordTitleAdapter);
        adapters.add(isEmpty ? emptyAdapter : recordAdapter);
        vLayoutAdapter.setAdapters(adapters);
    }

    private void initRefreshListener() {
        // Refresh skips user info and reloads only options and records; the spinner stops in
        // loadRecordList or in either error handler.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRechargeList();
            }
        });
    }

    /**
     * The indicator shown here is dismissed by loadRecordList's success or by any error in the
     * chain, and loadUserInfo(false) neither shows its own indicator nor redraws, since
     * loadRecordList redraws at the end.
     */
    private void loadPageData() {
        showLoading();
        firstLoad = true;
        loadUserInfo(false);
    }

    /**
     * Acts as a toggle: while a popup is showing, this call only dismisses it and returns without
     * opening a new one.
     */
    private void showPayPopup(int rechargeId,String money) {
        if (payPopup != null && payPopup.isShow()) {
            payPopup.dismiss();
            payPopup = null;
            return;
        }
        PayMoneyPopup payMoneyPopup = new PayMoneyPopup(this,rechargeId,money);
        payMoneyPopup.setOnPayClickListener(new PayMoneyPopup.OnPayClickListener() {
            @Override
            public void onPayClick(int type, int rechargeId) {
                // Types 1 and 2 both go to requestPay, which maps 1 to WeChat and 2 to Alipay; any
                // other type does nothing.
                switch (type) {
                    case 1:
                        requestPay(type, rechargeId);
                        break;
                    case 2:
                        requestPay(type, rechargeId);
                        break;
                }
            }
        });
        // The built popup is shown at once, and the returned view is kept so it can be dismissed
        // later.
        payPopup = new XPopup.Builder(this).asCustom(payMoneyPopup).show();
    }

    /**
     * The server builds an order for channel type and option rechargeId, and the response carries
     * the data for that channel only.
     */
    private void requestPay(final int type, int rechargeId) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .setRecharge(type, rechargeId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<PayDataBean>() {
                    @Override
                    public void onSuccess(PayDataBean payData) {
                        dismissLoading();
                        switch (type) {
                            // WeChat Pay
                            case 1:
                                startWxPay(payData.wxpay_data);
                                break;
                            // Alipay
                            case 2:
                                startAliPay(payData.alipay_data);
                                break;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        // Codes from 300 to 399 show the server's own message; every other code
                        // shows a generic retry toast, which the loaders below also do.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * The server's orderstr is passed unchanged to AliPayHelper, whose callback picks the success
     * or failure path.
     */
    private void startAliPay(AliPayInfo payInfo) {
        AliPayHelper helper = new AliPayHelper(this, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPaySuccess() {
                onRechargeSuccess();
            }

            @Override
            public void onPayFailed() {
                onRechargeFailed();
            }
        });
        helper.pay(payInfo.orderstr);
    }

    /**
     * The outcome does not come back through this call; a success arrives later through
     * payCallback.
     */
    private void startWxPay(WXPayInfo payInfo) {
        WxApiHelper.getInstance().sendPayRequest(payInfo);
    }

    /**
     * Used by both channels: it closes the popup if it is still open, then reloads with
     * isAfterUpdated true so the header shows the new VIP data before options and records are
     * reloaded.
     */
    private void onRechargeSuccess() {
        ToastUtils.show("充值成功");
        if (payPopup != null && payPopup.isShow()) {
            payPopup.dismiss();
            payPopup = null;
        }
        loadUserInfo(true);
    }

    /**
     * Only a toast is shown; the popup stays open so the user can try again.
     */
    private void onRechargeFailed() {
        ToastUtils.show("充值失败，请重试");
    }

    /**
     * With true, as used after payment, this shows its own indicator and redraws the header once
     * the account is saved; with false, as used on first load, the caller has already shown the
     * indicator. Either way the chain continues to loadRechargeList.
     */
    public void loadUserInfo(final boolean isAfterUpdated) {
        if (isAfterUpdated) {
            showLoading();
        }
        addDisposable(RetrofitClient.getInstance().getService()
                .getMyInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<MyInfoBean>() {
                    @Override
                    public void onSuccess(MyInfoBean myInfoBean) {
                        // All fields are stored and saved before any redraw, because the header
                        // binds from account rather than from this response.
                        account.setTel(myInfoBean.user_tel);
                        account.setWxNickName(myInfoBean.user_wxnickname);
                        account.setAvatar(myInfoBean.user_avatar);
                        account.setGender(myInfoBean.user_gender);
                        account.setVipType(myInfoBean.user_vip_type);
                        account.setVipEnd(myInfoBean.user_vip_ed);
                        account.setIsVip(myInfoBean.is_vip);
                        account.setIsApply(myInfoBean.user_is_apply);
                        account.setWalletMoney(myInfoBean.user_wallet_money);  // 钱包余额
                        account.setAllBonus(myInfoBean.user_all_bonus);  //累计收益
                        account.setAuthNumAll(myInfoBean.auth_num_all);
                        account.setAuthNumOpen(myInfoBean.auth_num_open);
                        account.setAuthNumRes(myInfoBean.auth_num_res);
                        account.save();
                        // This redraw updates the header before the two remaining requests finish.
                        if (isAfterUpdated) {
                            dismissLoading();
                            refreshAdapters();
                        }
                        loadRechargeList();
                    }

                    // On failure the chain stops here, so options and records are not loaded;
                    // unlike the other loaders, codes outside 300 to 399 show no toast.
                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        mSmartRefreshLayout.finishRefresh(false);
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        }
                    }
                }));
    }

    private void loadRechargeList() {
        addDisposable(RetrofitClient.getInstance().getService()
                .getRechargeSettings()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArrayList<RechargeBean>>() {
                    @Override
                    public void onSuccess(ArrayList<RechargeBean> rechargeBeans) {
                        // Each load resets the selection to the first option, so a selection made
                        // earlier by a tap is not kept; an empty list leaves selectedRecharge
                        // unchanged.
                        rechargeList = rechargeBeans;
                        if (rechargeList.size() > 0) {
                            selectedRecharge = rechargeList.get(0);
                        }
                        // The grid is not redrawn here; the redraw happens once loadRecordList
                        // succeeds.
                        loadRecordList();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        mSmartRefreshLayout.finishRefresh(false);
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void loadRecordList() {
        addDisposable(RetrofitClient.getInstance().getService()
                .getRechargeLog()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArrayList<RechargeRecordBean>>() {
                    @Override
                    public void onSuccess(ArrayList<RechargeRecordBean> rechargeRecordBeans) {
                        // Last step of the chain, so the indicator and the refresh are finished
                        // here.
                        dismissLoading();
                        mSmartRefreshLayout.finishRefresh(true);
                        // Refilling the same instance keeps RecordAdapter reading the list it
                        // already holds.
                        recordList.clear();
                        recordList.addAll(rechargeRecordBeans);
                        // With zero records the empty view replaces the record list; with three
                        // records the record adapter shows three rows. The full redraw that
                        // follows also updates the grid and the header.
                        updateAdapters(recordList.size() == 0);
                        refreshAdapters();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        mSmartRefreshLayout.finishRefresh(false);
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Redraws every section at once; no finer-grained change notifications are used.
     */
    private void refreshAdapters() {
        vLayoutAdapter.notifyDataSetChanged();
    }

    /**
     * Called through eventHub when a WeChat payment succeeds, and follows the same path as an
     * Alipay success.
     */
    private ArticleChangeListener payCallback = new ArticleChangeListener() {
        @Override
        public void onWeChatPaySuccess() {
            onRechargeSuccess();
        }
    };

    /**
     * Always exactly one row. It reads user data from account, so it shows stored values
     * until loadUserInfo saves new ones and the list is redrawn.
     */
    class HeaderAdapter extends DelegateAdapter.Adapter<HeaderViewHolder> {


        /**
         * Each adapter receives its own helper from initAdapters and returns it unchanged, so the
         * helper decides how the section is laid out.
         */
        private LayoutHelper layoutHelper;

        public HeaderAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HeaderViewHolder holder, int position) {
            bindHeaderViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return typeHeader;
        }

        /**
         * getItemViewType only ever returns typeHeader, so the null branch is not reached through
         * this adapter.
         */
        public HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case typeHeader:
                    return new HeaderViewHolder(LayoutInflater.from(MyVipActivity.this).inflate(R.layout.item_my_vip_recharge_title, parent, false));
                default:
                    return null;
            }
        }


        public void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
            // The placeholder is shown while the avatar loads; the URL comes from the saved
            // account, not from the latest response.
            ImageLoader.getInstance().loadWithPlaceholder(MyVipActivity.this,
                    holder.avatarView, account.getAvatar(), R.mipmap.bg_default_header);
            holder.telText.setText(account.getTel());
            holder.vipEdText.setText(account.getVipEnd());
            // The mark is visible when getIsVip returns 0 and hidden for any other value.
            holder.vipMarkText.setVisibility(account.getIsVip() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatarView;
        TextView telText;
        TextView vipEdText;
        TextView vipMarkText;


        public HeaderViewHolder(View headerView) {
            super(headerView);
            avatarView = itemView.findViewById(R.id.rv_header);
            telText = itemView.findViewById(R.id.tv_tel);
            vipEdText = itemView.findViewById(R.id.tv_vip_ed);
            vipMarkText = itemView.findViewById(R.id.tv_vip_mark);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * One tile per option; the count follows whatever rechargeList holds when the adapter is
     * notified.
     */
    class RechargeAdapter extends DelegateAdapter.Adapter<RechargeViewHolder> {

        private LayoutHelper layoutHelper;

        public RechargeAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRechargeViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RechargeViewHolder holder, int position) {
            bindRechargeViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return rechargeList == null ? 0 : rechargeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return typeRecharge;
        }

        public RechargeViewHolder createRechargeViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case typeRecharge:
                    return new RechargeViewHolder(LayoutInflater.from(MyVipActivity.this).inflate(R.layout.item_my_vip_recharge, parent, false));
                default:
                    return null;
            }
        }


        public void bindRechargeViewHolder(RechargeViewHolder holder, int position) {

            // Tiles are bound only when the list has items, and selectedRecharge is set to the
            // first item whenever a non-empty list is loaded.
            final RechargeBean data = rechargeList.get(position);
            holder.moneyText.setText(data.money);
            holder.daysText.setText(data.valid_time);

            // Compared by id rather than by reference, so a tile stays highlighted even when its
            // object comes from a newer response.
            boolean selected = selectedRecharge.id == data.id;
            holder.itemView.setBackground(selected ? getResources().getDrawable(R.drawable.shape_color_448bff_5dp) : getResources().getDrawable(R.drawable.shape_color_while_stroke_bfbfbf_5dp));
            holder.moneyText.setTextColor(selected ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_999999));
            holder.daysText.setTextColor(selected ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_999999));
            // The listener captures the option bound at this position, so a tap selects that exact
            // object.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting and redrawing this grid happen before showPayPopup, so the
                    // highlight changes even when that call only closes an open popup.
                    selectedRecharge = data;
                    notifyDataSetChanged();
                    showPayPopup(selectedRecharge.id,selectedRecharge.money);
                }
            });
        }
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {
        TextView moneyText;
        TextView daysText;


        public RechargeViewHolder(View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.tv_money_number);
            daysText = itemView.findViewById(R.id.tv_recharge_days);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * A fixed title row with nothing to bind; it is always present, whether or not there are
     * records.
     */
    class RecordTitleAdapter extends DelegateAdapter.Adapter<RecordTitleViewHolder> {

        private LayoutHelper layoutHelper;

        public RecordTitleAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecordTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRecordTitleViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecordTitleViewHolder holder, int position) {
            bindRecordTitleViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return typeRecordTitle;
        }

        public RecordTitleViewHolder createRecordTitleViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case typeRecordTitle:
                    return new RecordTitleViewHolder(LayoutInflater.from(MyVipActivity.this).inflate(R.layout.item_my_vip_recharge_record_title, parent, false));
                default:
                    return null;
            }
        }

        public void bindRecordTitleViewHolder(RecordTitleViewHolder holder, int position) {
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
     * One row per entry in recordList, showing the title, ctime and valid_time strings as
     * received.
     */
    class RecordAdapter extends DelegateAdapter.Adapter<RecordViewHolder> {
        private LayoutHelper layoutHelper;

        public RecordAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRecordViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            bindRecordViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return recordList == null ? 0 : recordList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return typeRecord;
        }

        public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case typeRecord:
                    return new RecordViewHolder(LayoutInflater.from(MyVipActivity.this).inflate(R.layout.item_my_vip_recharge_record, parent, false));
                default:
                    return null;
            }
        }

        public void bindRecordViewHolder(RecordViewHolder holder, int position) {
            RechargeRecordBean bean = recordList.get(position);
            holder.titleText.setText(bean.title);
            holder.timeText.setText(bean.ctime);
            holder.validTimeText.setText(bean.valid_time);
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView validTimeText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_record_title);
            timeText = itemView.findViewById(R.id.tv_record_ctime);
            validTimeText = itemView.findViewById(R.id.tv_record_valid_time);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * A single row; updateAdapters installs it only when recordList is empty.
     */
    class EmptyAdapter extends DelegateAdapter.Adapter<EmptyViewHolder> {

        private LayoutHelper layoutHelper;

        public EmptyAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEmptyViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(EmptyViewHolder holder, int position) {
            bindEmptyViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return typeEmpty;
        }

        public EmptyViewHolder createEmptyViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case typeEmpty:
                    return new EmptyViewHolder(LayoutInflater.from(MyVipActivity.this).inflate(R.layout.view_part_empty, parent, false));
                default:
                    return null;
            }
        }

        public void bindEmptyViewHolder(EmptyViewHolder holder, int position) {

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
     * The layout must contain smart_refresh, smart_refresh_header and rv_recharge, which the view
     * binding looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vip;
    }
}
