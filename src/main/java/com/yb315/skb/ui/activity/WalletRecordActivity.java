/*
 * Shows a paged list of wallet records that the user can filter into three types with a radio
 * group and extend by pull-to-refresh and load-more. Each filter change or refresh calls
 * loadRecords for page 1, and load-more asks for nextPage. The success callback reads the shared
 * isRefresh flag to decide whether the response replaces or extends the records list that
 * BonusFlowAdapter displays. currentType and nextPage change only after a successful response, so
 * later refresh and load-more requests reuse the type and page that last loaded. The isNotify
 * extra makes back navigation open MainActivity before finishing.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.WalletRecordBean;
import com.yb315.skb.bean.WalletRecordDataBean;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class WalletRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private BonusFlowAdapter adapter;
    /**
     * Backing list handed to the adapter; the callback clears or appends to this same instance,
     * and refreshList then redraws.
     */
    private List<WalletRecordBean> records;
    /**
     * True when started through createIntent with the flag set; read in initData and onNewIntent
     * and checked by back().
     */
    private boolean isNotify;

    @BindView(R.id.rv_wallet_record)
    RecyclerView rv_wallet_record;
    private View emptyView;
    private LinearLayout emptyLayout;

    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.rb_all)
    RadioButton rb_all;
    @BindView(R.id.rb_income)
    RadioButton rb_income;
    @BindView(R.id.rb_pay_cash)
    RadioButton rb_pay_cash;

    /**
     * Page the next load-more will request, set to one past the page of the last successful
     * response, so after the first page loads it is 2.
     */
    private int nextPage = 1;
    /**
     * Set by each caller before loadRecords so the callback knows whether to replace the list and
     * finish a refresh, or append and finish a load-more.
     */
    private boolean isRefresh = true;

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    private int currentType = 0; // 0 全部，1 收入，2 提现

    /**
     * start new activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WalletRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 创建带通知标记的启动 Intent
     * @return intent
     */
    public static Intent createIntent(Context context, boolean isNotify) {
        Intent intent = new Intent(context, WalletRecordActivity.class);
        intent.putExtra("EXTRA_IS_NOTIFY", isNotify);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {

        setTitleAndBack("分红流水", false);

        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list must exist before setupRecyclerView, because the adapter is built around this
        // same instance.
        records = new ArrayList<>();
        isNotify = getIntent().getBooleanExtra("EXTRA_IS_NOTIFY", false);

        setupRecyclerView();

        setupListeners();

        // Checking the All button fires onCheckedChanged, which makes the first request through
        // filterByType(0); setupListeners must run before this line for that to happen.
        rb_all.setChecked(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a notification-flagged intent switches the filter back to All; either way the new
        // flag decides where back() leads.
        isNotify = intent.getBooleanExtra("EXTRA_IS_NOTIFY", false);
        if (isNotify) {
            rb_all.setChecked(true);
        }
    }

    private void setupListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                loadRecords(1, 10, currentType);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                loadRecords(nextPage, 10, currentType);
            }
        });

        radio_group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked button id to record type 0, 1 or 2; any other id is ignored.
        switch (i) {
            case R.id.rb_all:
                filterByType(0);
                break;
            case R.id.rb_income:
                filterByType(1);
                break;
            case R.id.rb_pay_cash:
                filterByType(2);
                break;
            default:
                break;
        }
    }

    private void filterByType(int type) {
        // Shows a loading indicator that both callback paths dismiss, and forces replace mode
        // since a new type starts again from page 1.
        showLoading();
        isRefresh = true;
        loadRecords(1, 10, type);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_wallet_record.setLayoutManager(linearLayoutManager);
        adapter = new BonusFlowAdapter(records);
        // The header is a 5dp spacer above the first record; the empty view goes in as a footer so
        // it sits after the rows, which may be none.
        adapter.addHeaderView(createHeaderView());
        adapter.addFooterView(createEmptyView());
        rv_wallet_record.setAdapter(adapter);
    }

    private View createHeaderView() {
        View stanceView = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_wallet_record.getParent(), false);
        ViewGroup.LayoutParams layoutParams = stanceView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(this, 5.0F);
        stanceView.setLayoutParams(layoutParams);
        return stanceView;
    }

    private View createEmptyView() {
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_wallet_record.getParent(), false);
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        // Sized so the empty state fills the screen height less the status bar and two fixed dp
        // amounts; it stays hidden until a response leaves no rows.
        layoutParams.height = ScreenUtils.getScreenHeight(this) - StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(this, 44.0F) - DensityUtils.dp2px(this, 34.0F);
        emptyLayout.setLayoutParams(layoutParams);
        emptyLayout.setVisibility(View.GONE);
        return emptyView;
    }

    /**
     * Fetches page targetPage of the given type from getWalletLog; the subscription is passed to
     * addDisposable, and the outcome arrives in one of the two callbacks below.
     */
    private void loadRecords(final int targetPage, int pageSize, final int type) {
        addDisposable(RetrofitClient.getInstance().getService()
                .getWalletLog(targetPage, pageSize, type)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<WalletRecordDataBean>() {
                    @Override
                    public void onSuccess(WalletRecordDataBean bean) {
                        dismissLoading();
                        List<WalletRecordBean> moneyLogList = bean.log_list;
                        // Type and page are committed only here, on success; for example a refresh
                        // for page 1 leaves nextPage at 2, and a load-more for page 2 leaves it at
                        // 3.
                        currentType = type;
                        nextPage = targetPage;
                        ++nextPage;

                        if (isRefresh) {
                            // A refresh re-enables load-more, which an earlier empty page may have
                            // turned off, then replaces the whole list; a null list leaves it
                            // empty.
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            records.clear();
                            if (moneyLogList != null) {
                                records.addAll(moneyLogList);
                            }
                        } else {
                            mSmartRefreshLayout.finishLoadMore(true);
                            // On load-more an empty or null page disables further load-more and
                            // shows a no-more toast; nextPage has already advanced in either case.
                            if (moneyLogList != null && moneyLogList.size() > 0) {
                                records.addAll(moneyLogList);
                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }

                        refreshList();

                        // The empty view shows only when the adapter holds no records after this
                        // response.
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        // Stops whichever animation the request started, reporting failure; the
                        // list and paging state stay as they were.
                        if (isRefresh) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }

                        // Codes 300 to 399 show the message supplied with the failure; anything
                        // else shows a generic retry toast.
                        if ((code >= 300) && (code < 400)) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Binds each WalletRecordBean to item_wallet_record, with convert delegating to bindRecord.
     */
    public class BonusFlowAdapter extends BaseQuickAdapter<WalletRecordBean, BaseViewHolder> {

        public BonusFlowAdapter(List<WalletRecordBean> data) {
            super(R.layout.item_wallet_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WalletRecordBean item) {
            bindRecord(helper, item);
        }

        protected void bindRecord(BaseViewHolder helper, WalletRecordBean walletRecordBean) {
            helper.setText(R.id.tv_title, walletRecordBean.title);
            helper.setText(R.id.tv_desc, walletRecordBean.desc);
            String opMoney = "";
            int color = getResources().getColor(R.color.black_333333);
            // Any op_type_id other than 1 or 2 leaves the amount text empty in the default dark
            // color. For example op_money 12.5 with type 2 shows a minus sign, 12.5 and the yuan
            // suffix.
            switch (walletRecordBean.op_type_id) {
                case 1: // 加，红
                    opMoney = "+" + walletRecordBean.op_money + "元";
                    color = getResources().getColor(R.color.color_FC0303);
                    break;
                case 2: // 减，蓝
                    opMoney = "-" + walletRecordBean.op_money + "元";
                    color = getResources().getColor(R.color.color_448BFF);
                    break;
                default:
                    break;
            }
            helper.setTextColor(R.id.tv_op_money, color);
            helper.setText(R.id.tv_op_money, opMoney);
            helper.setText(R.id.tv_ctime, walletRecordBean.ctime);
            // The balance is shown with a label prefix and yuan suffix whatever the operation
            // type.
            helper.setText(R.id.tv_res_money, "余额：" + walletRecordBean.res_money + "元");
        }
    }

    @Override
    public void onBackPressed() {
        // back() finishes the activity, first launching MainActivity when it was opened with the
        // notify flag, before the default back handling runs.
        back();
        super.onBackPressed();
    }

    private void back() {
        if (isNotify) {
            MainActivity.start(this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_record;
    }
}
