/*
 * Shows a paged list of the articles one customer has viewed, fetched from the app's Retrofit
 * service, with pull-to-refresh and load-more. newInstance packs the customer id, label id and
 * sort field into arguments, and onAttach reads them back. initView builds the list and refresh
 * layout and then requests page 1. Every load goes through requestArticles. Its callback reads the
 * shared refreshing flag to decide whether to replace or append the rows and which refresh state
 * to finish, and it moves pageIndex to the page after the one just loaded. A footer view holds an
 * empty-state panel that is shown only when no rows remain.
 */
package com.yb315.skb.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseLazyFragment;
import com.yb315.skb.bean.ArticleShareCustomerDetailsBean;
import com.yb315.skb.bean.ArticleShareCustomerDetailsDataBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.ui.activity.ArticleShareCustomerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleShareCustomerDetailsFragment extends BaseLazyFragment {

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    private LinearLayout emptyLayout;
    private View emptyView;
    private View stanceView;
    /**
     * Next page that load-more will ask for. After page 1 loads it is 2, and after page 3 loads it
     * is 4.
     */
    private int pageIndex = 1;
    /**
     * True for first-page loads (initial load, loadData and pull-to-refresh) and false for
     * load-more. The callbacks read it when the response arrives, so it must be set before
     * requestArticles is called.
     */
    private boolean refreshing = true;

    private int customerId;
    /**
     * These defaults are overwritten in onAttach from the arguments; sortType is never changed and
     * is sent with every request.
     */
    private int labelId = -1;
    private int sortType = 2;
    private String sortSelectedType = "browse_time";

    /**
     * The adapter is built on this same list, and the callbacks clear and fill it in place before
     * notifying the adapter, so it must never be replaced with a new list.
     */
    private List<ArticleShareCustomerDetailsBean> articleList = new ArrayList<>();
    private ArticleCustomerDetailsAdapter adapter;

    /**
     * The bundle keys here must match the ones onAttach reads; the sort field is passed as given,
     * including null.
     */
    public static synchronized ArticleShareCustomerDetailsFragment newInstance(int customerId, int labelId, String sortSelectedType){
        ArticleShareCustomerDetailsFragment fragment = new ArticleShareCustomerDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ID", customerId);
        bundle.putInt("EXTRA_LABEL_ID", labelId);
        bundle.putString("EXTRA_SORT_SELECTED_TYPE", sortSelectedType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        // A key missing from the bundle gives 0 for getInt and null for getString, so labelId
        // would become 0, not its -1 default.
        customerId  = bundle.getInt("EXTRA_ID");
        labelId  = bundle. getInt("EXTRA_LABEL_ID");
        sortSelectedType  = bundle. getString("EXTRA_SORT_SELECTED_TYPE");
    }

    @Override
    protected void initView(View view) {
        // The order matters: the callbacks of the first request use adapter and emptyLayout, which
        // only exist once initRecyclerView has run.
        initRecyclerView();
        initRefreshLayout();
        loadData(false);
    }

    /**
     * Only stores the value. It takes effect on the next request, whether that comes from
     * loadData, pull-to-refresh or load-more.
     */
    public void setSortSelectedType(String sortSelectedType){
        this.sortSelectedType = sortSelectedType;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        rv_content.setLayoutManager(layoutManager);
        adapter = new ArticleCustomerDetailsAdapter(articleList);
        // The empty-state view is added as a footer, so it always sits below the rows and stays in
        // the list when there are no rows.
        adapter.addFooterView(createEmptyView());

        rv_content.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                // A refresh always restarts at page 1 with page size 10, whatever pageIndex holds.
                requestArticles(customerId, labelId, sortType, sortSelectedType, 1, 10);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshing = false;
                // Load-more uses the stored pageIndex, which only a successful response moves
                // forward.
                requestArticles(customerId, labelId, sortType, sortSelectedType, pageIndex, 10);
            }
        });
    }

    /**
     * Inflates against the list's parent so layout params resolve, but does not attach the view.
     * The spacer is 65dp tall if the host activity has a chat account and 0.5dp if not. In any
     * other host it keeps its layout height.
     */
    private View createEmptyView(){
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_content.getParent(), false);
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));

        stanceView = emptyView.findViewById(R.id.view_stance);
        if(getActivity() != null && getActivity() instanceof ArticleShareCustomerDetailsActivity){
            ViewGroup.LayoutParams layoutParams = stanceView.getLayoutParams();
            if(((ArticleShareCustomerDetailsActivity) getActivity()).hasChatAccount()){
                layoutParams.height = DensityUtils.dp2px(hostActivity, 65);
            }else{
                layoutParams.height = DensityUtils.dp2px(hostActivity, 0.5f);
            }

            stanceView.setLayoutParams(layoutParams);
        }
        stanceView.setVisibility(View.VISIBLE);

        emptyLayout = emptyView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParms = emptyLayout.getLayoutParams();
        // Fills the screen minus the status bar and 44 + 5 + 150 dp. On a 1920px screen with a
        // 72px status bar at density 3, that is 1920 - 72 - 132 - 15 - 450 = 1251px.
        layoutParms.height = ScreenUtils.getScreenHeight(hostActivity) - StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(hostActivity, 44) - DensityUtils.dp2px(hostActivity, 5) - DensityUtils.dp2px(hostActivity,150);
        emptyLayout.setLayoutParams(layoutParms);
        // Stays hidden until a response leaves the list empty.
        emptyLayout.setVisibility(View.GONE);

        return emptyView;
    }

    /**
     * Public reload from page 1. The loading indicator appears only when asked for and when the
     * fragment is visible; dismissLoading in either callback hides it.
     */
    public void loadData(boolean showLoading){
        if(showLoading && isVisible()){
            showLoading();
        }

        refreshing = true;
        requestArticles(customerId, labelId, sortType, sortSelectedType, 1, 10);
    }

    /**
     * The parameters shadow the fields of the same names. The final pageIndex captured here is the
     * page that was requested, and onSuccess copies it into the field.
     */
    private void requestArticles(final int customerId, final int labelId, final int sortType, final String sortSelectedType, final int pageIndex, final int pageSize){
        addDisposable(RetrofitClient.getInstance().getService()
                .getCustomerDetail(customerId, labelId, sortType, sortSelectedType, pageIndex, pageSize)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArticleShareCustomerDetailsDataBean>() {
                    @Override
                    public void onSuccess(ArticleShareCustomerDetailsDataBean dataBean) {
                        dismissLoading();

                        List<ArticleShareCustomerDetailsBean> list = dataBean.article_list;
                        ArticleShareCustomerDetailsFragment.this.pageIndex = pageIndex;
                        // For example, a load-more for page 3 that succeeds leaves the field at 4,
                        // and a refresh leaves it at 2.
                        ArticleShareCustomerDetailsFragment.this.pageIndex++;
                        // On refresh, load-more is turned back on because an earlier empty page
                        // may have turned it off. The rows are then replaced, and a null list
                        // leaves the list empty.
                        if(refreshing){
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            articleList.clear();

                            if (list != null) {
                                articleList.addAll(list);
                            }
                        }else{
                            mSmartRefreshLayout.finishLoadMore(true);
                            // A null or empty page on load-more ends paging: load-more is turned
                            // off until the next refresh, and a no-more toast is shown.
                            if(list != null && list.size() > 0){
                                articleList.addAll(list);
                            }else{
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // getData is the shared articleList, so the empty panel shows exactly when
                        // it holds zero rows.
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dismissLoading();
                        if(refreshing){
                            mSmartRefreshLayout.finishRefresh(false);
                        }else{
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        if(errorCode >= 300 && errorCode < 400){
                            ToastUtils.show(errorMsg);
                        }else{
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_share_customer_details;
    }

    /**
     * Non-static inner class, so it can reach hostActivity for image loading. Each row is bound
     * through convert, which delegates to bindItemView.
     */
    public class ArticleCustomerDetailsAdapter extends BaseQuickAdapter<ArticleShareCustomerDetailsBean, BaseViewHolder> {

        public ArticleCustomerDetailsAdapter(List<ArticleShareCustomerDetailsBean> data) {
            super(R.layout.item_article_share_customer_details, data);
        }

        protected void bindItemView(BaseViewHolder helper, final ArticleShareCustomerDetailsBean item){
            helper.setText(R.id.tv_label, item.label_name);
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_content, item.intro);
            ImageView iv_header = helper.getView(R.id.iv_header);
            // Shows the default placeholder image until the picture at item.pic has loaded.
            ImageLoader.getInstance().loadWithPlaceholder(hostActivity, iv_header, item.pic, R.mipmap.bg_default_load);
            // The visit count, total time and last visit are placed into fixed label strings as
            // the bean holds them, with no formatting.
            helper.setText(R.id.tv_browse_count, "访问" + item.browse_num + "次");
            helper.setText(R.id.tv_browse_total_time, "总时长： " + item.browse_time);
            helper.setText(R.id.tv_browse_recent_time, "最近访问： " + item.last_time);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleShareCustomerDetailsBean item) {
            bindItemView(helper, item);
        }
    }
}
