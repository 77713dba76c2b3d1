/*
 * Shows a paged list of customers in a RecyclerView, filtered by a row of label tabs and a row of
 * star-rating tabs. loadData first fetches the label list, then page 1 of customers, and builds
 * both tab rows only after both calls succeed. Later tab picks, pull-to-refresh and load-more all
 * go through loadCustomers. Both loaders share the customers list that backs the adapter, plus
 * currentPage and isRefreshing; isRefreshing decides whether a result replaces the list or extends
 * it. A listener registered in initData and removed in onDestroy copies star changes made
 * elsewhere into the visible rows.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.observer.ChatCallBack;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.willy.ratingbar.BaseRatingBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleShareCustomeBean;
import com.yb315.skb.bean.ArticleShareCustomeDataBean;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.WXPopup;

import java.util.ArrayList;
import java.util.List;

public class ArticleShareCustomerManagerActivity extends BaseActivity {

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.rv_customer)
    RecyclerView rv_customer;
    @BindView(R.id.tab_layout_label)
    TabLayout tab_layout_label;
    @BindView(R.id.tab_layout_star)
    TabLayout tab_layout_star;
    /**
     * Footer view that holds the empty-state placeholder; it is created in createFooterView and is
     * never replaced.
     */
    private View emptyView;
    private LinearLayout emptyLayout;
    private View stanceView;

    private ArticleShareCustomerAdapter adapter;
    /**
     * Next page to request on load-more. Each successful load sets it to the requested page plus
     * one.
     */
    private int currentPage = 1;
    /**
     * True means the next successful result replaces the list and ends a pull-to-refresh. False
     * means the result is appended and ends a load-more.
     */
    private boolean isRefreshing = true;

    private List<ArticleShareCustomeBean> customers = new ArrayList<>();

    private List<LabelBean> labels = new ArrayList<>();
    /**
     * Texts of the star tabs. The star tab handler turns the selected text back into a number by
     * matching these exact strings, so the array and that switch must change together.
     */
    private String[] starLabels = new String[]{"全部访客","5星","4星","3星","2星","1星"};

    /**
     * Filters of the last successful load; -1 means no filter. They are written only in
     * loadCustomers' success path, not when a tab is tapped.
     */
    private int labelId = -1;
    private int starNum = -1;
    /**
     * Stays true until loadData has built the tabs. While it is true, tab selections do not
     * trigger a load.
     */
    private boolean isInitializing = true;

    private ListenerRegistry<Object> eventDispatcher;

    /**
     * Only entry point shown; the activity takes no extras.
     */
    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, ArticleShareCustomerManagerActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_share_customer_manager;
    }

    @Override
    protected void initView() {
        //防止状态栏和布局重叠，同时设置状态栏颜色
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    /**
     * Copies a star change made elsewhere onto the matching row. Only the first row whose id
     * equals customerId is updated, and then the whole list is redrawn.
     */
    private ArticleChangeListener starChangeListener = new ArticleChangeListener() {
        @Override
        public void onStarChanged(int customerId, int star_num) {
            List<ArticleShareCustomeBean> list = adapter.getData();
            if (list != null) {
                for (ArticleShareCustomeBean bean : list) {
                    if (bean.id == customerId) {
                        bean.star_num = star_num;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };


    private ChatCallBack messageCallback = new ChatCallBack() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息时不做处理
        }

    };

    @Override
    protected void initData() {

        // Both listeners go into the shared registry. They must be removed again in onDestroy, or
        // the registry keeps holding this activity.
        eventDispatcher = ListenerRegistry.getInstance();
        eventDispatcher.register(starChangeListener);
        eventDispatcher.register(messageCallback);

        setTitleAndBack("分享顾客管理", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: setListeners attaches the item click listener to adapter, so the adapter
        // must exist first, and loadData runs last.
        initRecyclerView();

        setListeners();

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventDispatcher.unregister(starChangeListener);
        eventDispatcher.unregister(messageCallback);
    }


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_customer.setLayoutManager(linearLayoutManager);
        // The adapter wraps the customers list itself. Loaders therefore mutate customers in place
        // and then call notifyDataSetChanged instead of handing new data to the adapter.
        adapter = new ArticleShareCustomerAdapter(customers);
        // The placeholder is added as a footer, not as the adapter's empty view. It stays after
        // any rows and is shown or hidden through emptyLayout's visibility.
        adapter.addFooterView(createFooterView());
        rv_customer.setAdapter(adapter);
    }

    private View createFooterView() {
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_customer.getParent(), false);
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
        stanceView = emptyView.findViewById(R.id.view_stance);
        stanceView.setVisibility(View.VISIBLE);
        emptyLayout = emptyView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        //空布局高度 = 屏幕高度 - 状态栏高度 - 44dp 标题栏高度 - 74dp
        layoutParams.height = ScreenUtils.getScreenHeight(ArticleShareCustomerManagerActivity.this) - StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(this, 44.0F) - DensityUtils.dp2px(this, 74.0F);
        emptyLayout.setLayoutParams(layoutParams);
        emptyLayout.setVisibility(View.GONE);//进来默认是隐藏的
        return emptyView;
    }

    /**
     * Each tab carries its LabelBean as its tag, and the label tab handler reads it back to get
     * the id.
     */
    private void addLabelTabs(List<LabelBean> labels) {
        for (int i = 0; i < labels.size(); i++) {
            LabelBean bean = this.labels.get(i);
            // The first addTab on an empty TabLayout selects that tab and fires onTabSelected.
            // isInitializing keeps that automatic selection from starting a load.
            tab_layout_label.addTab(tab_layout_label.newTab().setTag(bean).setText(bean.name));
        }
    }

    private void addStarTabs() {
        for (int i = 0; i < starLabels.length; i++) {
            // Star tabs use their text as the tag; the handler reads tab.getText() rather than the
            // tag.
            tab_layout_star.addTab(tab_layout_star.newTab().setTag(starLabels[i]).setText(starLabels[i]));
        }
    }

    private void setListeners() {
        tab_layout_label.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom text view is created lazily on the first select or unselect, so its
                // text1 TextView can switch between bold and regular.
                if (tab.getCustomView() == null) {// 自定义tab布局文件
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(tab_layout_label.getTabTextColors());
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                LabelBean bean = (LabelBean) tab.getTag();
                if(!isInitializing){
                    showLoading();
                    isRefreshing = true;
                    // A label change keeps the current starNum and restarts at page 1 with 10
                    // rows. isRefreshing is set so the result replaces the list.
                    loadCustomers(bean.id,starNum,1,10);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {// 自定义tab布局文件
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tab_layout_star.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {// 自定义tab布局文件
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(tab_layout_star.getTabTextColors());
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                String string = tab.getText().toString();
                int star = -1;
                // Maps the tab text back to a rating, e.g. "3星" gives 3. Text matching no case
                // leaves -1, which loads all stars.
                switch (string) {
                    case "全部访客":
                        star = -1;
                        break;
                    case "5星":
                        star = 5;
                        break;
                    case "4星":
                        star = 4;
                        break;
                    case "3星":
                        star = 3;
                        break;
                    case "2星":
                        star = 2;
                        break;
                    case "1星":
                        star = 1;
                        break;
                }
                if(!isInitializing){
                    showLoading();
                    isRefreshing = true;
                    // Sends the new star value with the current labelId. The starNum field itself
                    // only changes once this request succeeds.
                    loadCustomers(labelId,star,1,10);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {// 自定义tab布局文件
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, which is the customers list.
                ArticleShareCustomeBean bean = (ArticleShareCustomeBean) adapter.getData().get(position);
                switch (view.getId()) {
                    // Tapping the row opens the detail screen with 0 and the bean. Tapping iv_vx
                    // passes the customer's nickname to the popup.
                    case R.id.ly_root_view:
                        ArticleShareCustomerDetailsActivity.start(ArticleShareCustomerManagerActivity.this,0,bean);
                        break;
                    case R.id.iv_vx:
                        showWxPopup(bean.wx_nickname);
                        break;
                }
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                isRefreshing = true;
                // Pull-to-refresh always reloads page 1 with the filters of the last successful
                // load.
                loadCustomers(labelId, starNum, 1, 10);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                isRefreshing = false;
                // Load-more requests currentPage, which the last success left one past the page it
                // loaded.
                loadCustomers(labelId, starNum, currentPage, 10);
            }
        });
    }

    /**
     * Copies the id to the clipboard before showing the popup, so it is ready to paste once WeChat
     * opens after the user confirms.
     */
    public void showWxPopup(String wx_id){
        StringUtils.copyToClipboard(this,wx_id);
        WXPopup wxPopup = new WXPopup(ArticleShareCustomerManagerActivity.this,wx_id);
        wxPopup.setOnAuthPopupListener(new WXPopup.OnAuthPopupListener() {
            @Override
            public void onAuthConfirm() {
                openWeChat();
            }
        });

        new XPopup.Builder(ArticleShareCustomerManagerActivity.this)
                .asCustom(wxPopup)
                .show();
    }

    public void openWeChat(){
        // Checks for the app first; a missing app gets a toast instead of a launch attempt.
        if(WeChatUtils.isWeChatInstalled(this)){
            WeChatUtils.openWeChat(this);
        }else{
            ToastUtils.show("微信未安装");
        }
    }

    /**
     * Chains two requests: labels first, then page 1 of customers with the initial -1/-1 filters
     * inside the label success path. Tabs are built only when both succeed. If either fails, no
     * tabs appear and isInitializing stays true.
     */
    public void loadData(){
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().getArticleLabels().compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<LabelDataBean>() {
            @Override
            public void onSuccess(LabelDataBean labelData) {

                // Marks this as a replacing load so the success branch clears customers before
                // adding.
                isRefreshing = true;
                addDisposable(RetrofitClient.getInstance().getService().getCustomerList(labelId,starNum,1,10).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<ArticleShareCustomeDataBean>() {
                    @Override
                    public void onSuccess(ArticleShareCustomeDataBean customerData) {

                        // Tab building is posted to the UI thread, and isInitializing is cleared
                        // only after every tab has been added.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                labels.clear();
                                if (labelData.label_list != null) {
                                    // A non-null server list replaces labels outright; otherwise
                                    // labels stays empty after the clear.
                                    labels = labelData.label_list;
                                }
                                // Inserts an "all visitors" pseudo-label with id -1 at index 0. It
                                // becomes the first tab and is therefore the one selected
                                // automatically.
                                labels.add(0,new LabelBean(-1,"全部访客",0));
                                addLabelTabs(labels);
                                addStarTabs();
                                isInitializing = false;
                            }
                        });


                        List<ArticleShareCustomeBean> tempList = customerData.customer_list;
                        //记录下一次加载的页码
                        currentPage = 1;
                        // This path always loads page 1, so the next load-more asks for page 2.
                        currentPage++;
                        if (isRefreshing) {
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            customers.clear();
                            if (tempList != null) {
                                customers.addAll(tempList);
                            }
                        } else {
                            mSmartRefreshLayout.finishLoadMore(true);
                            // On load-more, an empty or null page turns off further loading and
                            // shows a "no more" toast.
                            if (tempList != null && tempList.size() > 0) {
                                customers.addAll(tempList);
                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                // The placeholder is visible only when the list has no rows.
                                emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        if (isRefreshing) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        // For 3xx codes the server's message is shown; any other code gets a
                        // generic "request failed, please retry" toast.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
            }

            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                });
            }
        }));
    }

    /**
     * The parameters shadow the fields of the same names. On success they are copied into the
     * fields, so a filter becomes current only when the server answers. A failure leaves the
     * previous filters and rows in place.
     */
    public void loadCustomers(int labelId,int starNum,int currentPage,int pageSize){
        addDisposable(RetrofitClient.getInstance().getService().getCustomerList(labelId,starNum,currentPage,pageSize).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<ArticleShareCustomeDataBean>() {
            @Override
            public void onSuccess(ArticleShareCustomeDataBean data) {
                ArticleShareCustomerManagerActivity.this.labelId = labelId;
                ArticleShareCustomerManagerActivity.this.starNum = starNum;
                List<ArticleShareCustomeBean> tempList = data.customer_list;
                //记录下一次加载的页码
                ArticleShareCustomerManagerActivity.this.currentPage = currentPage;
                ArticleShareCustomerManagerActivity.this.currentPage++;
                if (isRefreshing) {
                    mSmartRefreshLayout.setEnableLoadMore(true);
                    mSmartRefreshLayout.finishRefresh(true);
                    // A refresh clears before adding, so a null customer_list leaves the list
                    // empty and the placeholder shows.
                    customers.clear();
                    if (tempList != null) {
                        customers.addAll(tempList);
                    }
                } else {
                    mSmartRefreshLayout.finishLoadMore(true);
                    if (tempList != null && tempList.size() > 0) {
                        customers.addAll(tempList);
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pairs with the showLoading calls in the tab handlers; refresh and
                        // load-more never show it, and dismissing is harmless there.
                        dismissLoading();
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (isRefreshing) {
                            // The failed gesture is finished with false, so the header or footer
                            // stops its animation and shows the failure state.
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
                });
            }
        }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds one customer row per bean. Clicks on the registered child views go to the listener set
     * in setListeners.
     */
    public class ArticleShareCustomerAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ArticleShareCustomeBean, BaseViewHolder> {

        public ArticleShareCustomerAdapter(List<ArticleShareCustomeBean> data) {
            super(R.layout.item_article_share_customer_manager, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleShareCustomeBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, ArticleShareCustomeBean item) {

            holder.addOnClickListener(R.id.ly_root_view);
            holder.addOnClickListener(R.id.iv_vx);
            // setGone with false hides the edit icon on this screen.
            holder.setGone(R.id.iv_article_customer_edit,false);
            holder.addOnClickListener(R.id.fl_msg);

            RoundedImageView iv_header = holder.getView(R.id.iv_header);
            // Loads the avatar, showing the default header image until it arrives or if it fails.
            ImageLoader.getInstance().loadWithPlaceholder(mContext, iv_header, item.avatar, R.mipmap.bg_default_header);

            BaseRatingBar rb_star = holder.getView(R.id.rb_star);
            // The rating bar shows star_num directly, so star changes pushed through
            // starChangeListener appear after the redraw.
            rb_star.setRating(item.star_num);


            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(item.wx_nickname);

            // Gender 0 clears the end icon, 1 shows the male icon and 2 the female icon.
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
            }

            holder.setText(R.id.tv_label, item.label_name);

            TextView tv_put_time = holder.getView(R.id.tv_put_time);
            // The prefix reads "entry time:" and is followed by ctime exactly as the server sent
            // it.
            tv_put_time.setText("入库时间:  " + item.ctime);

            // The "new" badge is cleared explicitly when is_new is not 1, because rows are
            // recycled and could otherwise keep an earlier badge.
            if (item.is_new == 1) {
                setEndDrawable(tv_put_time, getResources().getDrawable(R.mipmap.icon_new));
            } else {
                setEndDrawable(tv_put_time, null);
            }

        }


        /**
         * Places the drawable at the end (right) of the text with 11 dp of padding; null removes
         * any icon.
         */
        private void setEndDrawable(TextView tv, Drawable drawable) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tv.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 11.0F));
        }
    }
}
