/*
 * Shows the remaining authorization count, a form to transfer authorizations to a phone number,
 * and a paged list of past transfers, all in one RecyclerView. initData builds a DelegateAdapter
 * with a title section followed by either the record section or an empty section, then loads the
 * user info and, on success, page 1 of the transfer log. Pull-to-refresh repeats that chain,
 * load-more requests the next page, and a confirmed transfer saves the new remaining count and
 * reloads page 1. The page and isRefresh fields are shared across these asynchronous callbacks and
 * decide which page comes next and whether a page replaces or extends records.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.AuthTransferBean;
import com.yb315.skb.bean.AuthTransferRecordBean;
import com.yb315.skb.bean.AuthTransferRecordDataBean;
import com.yb315.skb.bean.MyInfoBean;
import com.yb315.skb.utils.ColorTextUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.ContentCenterPopup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的授权转让
 */
public class MyAuthTransferActivity extends BaseActivity {

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;

    @BindView(R.id.rv_auth_transfer)
    RecyclerView rv_auth_transfer;

    /**
     * Root adapter of rv_auth_transfer; updateAdapters replaces all of its sections at once.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Reused list of sections handed to delegateAdapter: the title always comes first, then either
     * records or the empty layout.
     */
    private LinkedList adapterList;

    private TitleAdapter titleAdapter;
    private RecordAdapter recordAdapter;
    private EmptyAdapter emptyAdapter;
    /**
     * View type constants are 0 for the title, 1 for a record and 2 for the empty layout
     * (emptyViewType below); each section adapter inflates a view only for its own constant.
     */
    private final int titleViewType = 0;
    private final int recordViewType = 1;

    /**
     * Next page of the transfer log to ask for on load-more. After page pageNum loads, this
     * becomes pageNum + 1, so loading page 1 sets it to 2, and a load-more then asks for page 2
     * and leaves it at 3.
     */
    private int page = 1;
    /**
     * True when the pending records request should replace records (first load, pull-to-refresh,
     * after a transfer), false when it should append (load-more). It is set just before each
     * request and read in that request's callbacks.
     */
    private boolean isRefresh = true;

    /**
     * 授权转让记录
     */
    private ArrayList<AuthTransferRecordBean> records = new ArrayList<>();
    private final int emptyViewType = 2;

    /**
     * 启动 MyAuthTransferActivity
     */
    public static void start(Activity activity, int code) {
        // Started for a result, so the caller receives RESULT_OK with this request code when
        // back() finishes the screen.
        Intent intent = new Intent(activity, MyAuthTransferActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void initView() {
        // The status bar gets color_448BFF and the content is fitted below it; init() applies
        // these settings.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("激活授权", false);
        // The white back icon leaves through back(), so leaving this way also sets RESULT_OK.
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The adapters must exist before any load, because every successful records callback ends
        // in refreshList, which uses delegateAdapter and adapterList.
        initAdapters();
        initRefreshListeners();
        loadData();
    }


    /**
     * This sets up the VirtualLayoutManager, the DelegateAdapter and the three
     * section adapters, then shows the title and record sections.
     */
    private void initAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_auth_transfer.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        rv_auth_transfer.setAdapter(delegateAdapter);

        // 顶部标题
        adapterList = new LinkedList<>();
        // The title and empty sections each use a SingleLayoutHelper for one row, and the records
        // use a LinearLayoutHelper for a vertical list.
        SingleLayoutHelper titleHelper = new SingleLayoutHelper();
        titleAdapter = new TitleAdapter(titleHelper);


        LinearLayoutHelper  recordHelper = new LinearLayoutHelper();
        recordAdapter = new RecordAdapter(recordHelper);

        SingleLayoutHelper emptyHelper = new SingleLayoutHelper();
        emptyAdapter = new EmptyAdapter(emptyHelper);
        // The record section is shown from the start, with no rows, until the first page arrives.
        updateAdapters(false);
    }


    /**
     * Replaces both sections: the title always comes first, then emptyAdapter when isEmpty is
     * true, else recordAdapter.
     */
    private void updateAdapters(boolean isEmpty) {
        adapterList.clear();
        adapterList.add(titleAdapter);
        adapterList.add(isEmpty ? emptyAdapter : recordAdapter);
        delegateAdapter.setAdapters(adapterList);
    }

    /**
     * 设置下拉刷新和上拉加载监听
     */
    private void initRefreshListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the user info first and then page 1 of the records, and both
                // replace what is shown.
                isRefresh = true;
                loadUserInfo();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more skips the user info and asks for the page stored in page, appending
                // its rows.
                isRefresh = false;
                loadRecords(page, 10);
            }

        });

    }

    private void loadData() {
        // The loading view stays up through the user-info request, because its success path does
        // not dismiss it; loadRecords dismisses it when the records request ends.
        showLoading();
        isRefresh = true;
        loadUserInfo();
    }

    /**
     * This fetches user info, stores each field in account and saves it,
     * then loads record page 1. The title's remaining count is updated before the list redraws.
     */
    public void loadUserInfo() {
        addDisposable(RetrofitClient.getInstance().getService().getMyInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<MyInfoBean>() {
                    @Override
                    public void onSuccess(MyInfoBean myInfoBean) {
                        //用户电话
                        account.setTel(myInfoBean.user_tel);
                        //微信昵称
                        account.setWxNickName(myInfoBean.user_wxnickname);
                        //微信头像
                        account.setAvatar(myInfoBean.user_avatar);
                        //性别
                        account.setGender(myInfoBean.user_gender);
                        //用户vip类型
                        account.setVipType(myInfoBean.user_vip_type);
                        //vip到期时间
                        account.setVipEnd(myInfoBean.user_vip_ed);
                        //是否为有效vip会员
                        account.setIsVip(myInfoBean.is_vip);
                        //是否申请
                        account.setIsApply(myInfoBean.user_is_apply);
                        //钱包金额
                        account.setWalletMoney(myInfoBean.user_wallet_money);
                        //总收益
                        account.setAllBonus(myInfoBean.user_all_bonus);
                        //总的授权数量  总授权
                        account.setAuthNumAll(myInfoBean.auth_num_all);
                        account.setAuthNumOpen(myInfoBean.auth_num_open);
                        // 剩余授权
                        account.setAuthNumRes(myInfoBean.auth_num_res);
                        account.save();

                        // Records load only after a successful user-info request; if that request
                        // fails, the list stays as it was.
                        loadRecords(1, 10);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // loadUserInfo always starts a refresh (page 1), so the refresh is ended.
                        mSmartRefreshLayout.finishRefresh(false);
                        // Only codes 300 to 399 show the server message. Any other failure here
                        // ends without a toast, unlike loadRecords, which shows a generic retry
                        // message.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        }
                    }
                }));
    }

    private void loadRecords(int pageNum, int pageSize) {
        addDisposable(RetrofitClient.getInstance().getService()
                .getTransferLog(pageNum, pageSize).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<AuthTransferRecordDataBean>() {
                    @Override
                    public void onSuccess(AuthTransferRecordDataBean dataBean) {
                        dismissLoading();
                        // log_list may be null; in that case the page is treated as empty.
                        List<AuthTransferRecordBean> recordList = dataBean.log_list;
                        // page becomes the loaded page plus one, whatever it held before. For
                        // example, a refresh of page 1 resets it to 2 even after several
                        // load-mores.
                        page = pageNum;
                        page++;
                        if (isRefresh) {
                            // A refresh turns load-more back on, in case an empty page had
                            // switched it off, and then replaces records with the new page.
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            records.clear();
                            if (recordList != null) {
                                records.addAll(recordList);
                            }
                        } else {
                            mSmartRefreshLayout.finishLoadMore(true);
                            // An empty or null page means the log has no more entries: load-more
                            // stays off until the next refresh and the user is told so. page was
                            // still advanced above.
                            if (recordList != null && recordList.size() > 0) {
                                records.addAll(recordList);
                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }
                        // Runs in both branches, so a refresh that returns no rows switches to the
                        // empty section.
                        refreshList();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // Only the indicator for this kind of request is stopped; on failure,
                        // records and page keep their previous values.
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
                }));
    }

    /**
     * Example: a refresh that returns zero rows leaves records empty, so the list shows the title
     * plus the empty layout instead of record rows.
     */
    private void refreshList() {
        updateAdapters(records.size() == 0);
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * 授权转让dialog
     */
    private void showTransferDialog(String mobile, String count) {
        // The message shows the phone number and the count exactly as the user typed them; the
        // request is sent only from onConfirm.
        ContentCenterPopup contentPopup = new ContentCenterPopup(this, "授权转让确认", "您是否要为用户" + mobile + "转让" + count + "个授权");
        contentPopup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                transferAuth(mobile, count);
            }

            // Cancelling only closes the popup; no request is sent and the form keeps its input.
            @Override
            public void onCancel() {
            }
        });
        new XPopup.Builder(this)
                .asCustom(contentPopup)
                .show();
    }

    private void transferAuth(String mobile, String count) {
        showLoading();
        // The count is sent as the typed string; no numeric check happens on the client.
        addDisposable(RetrofitClient.getInstance().getService().transferAuthorize(mobile, count)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<AuthTransferBean>() {
                    @Override
                    public void onSuccess(AuthTransferBean dataBean) {
                        dismissLoading();
                        ToastUtils.show("授权转让成功");
                        // The response carries the new remaining count, which is saved to account
                        // before refreshList so the redrawn title shows it.
                        account.setAuthNumRes(dataBean.auth_num_res);
                        account.save();
                        refreshList();
                        // Records are then reloaded as a refresh of page 1, which replaces the
                        // list and resets page to 2.
                        isRefresh = true;
                        loadRecords(1, 10);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // On failure the form and the old count stay; codes 300 to 399 show the
                        // server message, others a generic retry toast.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // back() sets RESULT_OK and calls finish before the default back handling runs.
        back();
        super.onBackPressed();
    }

    /**
     * Both the back icon and the back key come here, so the result is RESULT_OK whether or not a
     * transfer happened.
     */
    private void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_auth_transfer;
    }


    /**
     * 标题
     */
    class TitleAdapter extends DelegateAdapter.Adapter<TitleViewHolder> {

        private LayoutHelper layoutHelper;

        public TitleAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public int getItemCount() {
            // The title is always a single row.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return titleViewType;
        }

        @Override
        public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == titleViewType) {
                // item_my_auth_transfer_title contains the remaining-count text and the phone and
                // count form that TitleViewHolder wires up.
                return new TitleViewHolder(LayoutInflater.from(MyAuthTransferActivity.this).inflate(R.layout.item_my_auth_transfer_title, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(TitleViewHolder holder, int position) {
            // The count is read from account at bind time. It changes on screen only when the
            // row is rebound, which notifyDataSetChanged in refreshList triggers.
            String[] strings = new String[]{"您还有", account.getAuthNumRes() + "个", "激活可用"};
            // The three colours follow the three text segments in order. For example, with 5
            // remaining the segments are 您还有, 5个 and 激活可用, and only 5个 gets color_FC0303.
            int[] cols = new int[]{getResources().getColor(R.color.color_333333), getResources().getColor(R.color.color_FC0303), getResources().getColor(R.color.color_333333)};
            holder.resAuthNumText.setText(ColorTextUtils.getColorText(strings, cols));
        }
    }

    /**
     * Holds the transfer form. The button listener is attached once in the constructor and reads
     * the fields of this same holder.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        EditText phoneEdit;
        EditText countEdit;
        Button authButton;
        TextView resAuthNumText;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            phoneEdit = (EditText) itemView.findViewById(R.id.et_phone);
            countEdit = (EditText) itemView.findViewById(R.id.et_count);
            authButton = (Button) itemView.findViewById(R.id.bt_auth_transfer);
            resAuthNumText = itemView.findViewById(R.id.tv_res_auth_num);
            authButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both inputs are trimmed, so input made only of spaces counts as empty.
                    String phone = phoneEdit.getText().toString().trim();
                    String count = countEdit.getText().toString().trim();
                    // Only emptiness is checked here. The confirmation popup comes next, and the
                    // request is sent only after the user confirms.
                    if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(count)) {
                        ToastUtils.show("手机号或数量为空");
                        return;
                    }
                    showTransferDialog(phone, count);
                }
            });
        }

        /**
         * Only calls the superclass version and adds no cleanup; the other holders' finalize
         * methods do the same.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * 授权转让记录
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
        public int getItemCount() {
            // The row count follows records, so it grows on load-more and changes to the new
            // page's size on refresh.
            return records == null ? 0 : records.size();
        }

        @Override
        public int getItemViewType(int position) {
            return recordViewType;
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == recordViewType) {
                return new RecordViewHolder(LayoutInflater.from(MyAuthTransferActivity.this).inflate(R.layout.item_my_auth_transfer_record, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            // position is used directly as an index into records, because the DelegateAdapter
            // passes positions counted within this section.
            AuthTransferRecordBean authTransferRecordBean = records.get(position);
            holder.countText.setText(authTransferRecordBean.content);
            holder.timeText.setText(authTransferRecordBean.ctime);
            holder.telText.setText(authTransferRecordBean.mobile);

        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView countText;
        TextView telText;
        TextView timeText;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tv_count);
            telText = itemView.findViewById(R.id.tv_tel);
            timeText = itemView.findViewById(R.id.tv_ctime);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * 空布局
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
        public int getItemCount() {
            // The empty layout is always one row, and updateAdapters includes this section only
            // while records is empty.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return emptyViewType;
        }

        @Override
        public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == emptyViewType) {
                // view_part_empty needs no data, so onBindViewHolder below does nothing.
                return new EmptyViewHolder(LayoutInflater.from(MyAuthTransferActivity.this).inflate(R.layout.view_part_empty, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(EmptyViewHolder holder, int position) {
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }
}
