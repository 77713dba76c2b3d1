/*
 * Shows a pull-to-refresh, paged list of per-article share statistics for one label and opens the
 * details screen for the tapped article. newInstance stores the label id in the arguments, and
 * onAttach reads it into labelId. initView builds the list, binds the listeners and then requests
 * page 1. loadStatistics sends every request with labelId, and its callback uses the shared
 * isRefresh flag to replace or extend the statistics list behind the adapter and to set pageIndex
 * for the next load-more. An empty-state panel in the list footer is shown only while the list has
 * no items.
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseFragment;
import com.yb315.skb.bean.ArticleStatisticBean;
import com.yb315.skb.bean.ArticleStatisticDataBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.ArticleContentAnalysisDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: Article Content Analysis Manager
 */
public class ArticleContentAnalysisManagerFragment extends BaseFragment
{
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout                    mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader                        smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter                        smart_refresh_footer;
    @BindView(R.id.rv_share_content_analysis)
    RecyclerView                          rv_share_content_analysis;

    /**
     * Built on the statistics list, which onSuccess changes in place before calling
     * refreshAdapter.
     */
    private ShareContentAnalysisAdapter             adapter;
    /**
     * Next page for load-more; a successful reply for page n sets it to n + 1, so it is 2 after
     * the first page.
     */
    private int                                     pageIndex   = 1;
    /**
     * Chooses between replacing and appending when a reply arrives; it is read at reply time, so
     * it reflects whichever listener last set it.
     */
    private boolean                                 isRefresh   = true;
    private List<ArticleStatisticBean>              statistics  = new ArrayList<ArticleStatisticBean>();
    private LinearLayout                            emptyLayout;
    private View                                    emptyView;
    /**
     * Label sent with every request; onAttach overwrites the -1 start value, with 0 if the
     * LABEL_ID key is absent, since Bundle.getInt defaults to 0.
     */
    private int                                     labelId     = -1;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Requires arguments, as set by newInstance; without them getArguments returns null and
        // this call throws.
        labelId = getArguments().getInt("LABEL_ID");
    }

    /**
     * Puts the label id under LABEL_ID, the key onAttach reads.
     */
    public synchronized static ArticleContentAnalysisManagerFragment newInstance(int labelId)
    {
        ArticleContentAnalysisManagerFragment fragment = new ArticleContentAnalysisManagerFragment();
        Bundle                bundle   = new Bundle();
        bundle.putInt("LABEL_ID", labelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view)
    {
        // initRecyclerView runs first because bindListeners attaches the item click listener to
        // the adapter it creates.
        initRecyclerView();
        bindListeners();
        loadFirstPage();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        rv_share_content_analysis.setLayoutManager(layoutManager);
        adapter = new ShareContentAnalysisAdapter(statistics);
        // No header is added here; the footer carries the empty-state panel.
        adapter.addFooterView(createEmptyView());
        rv_share_content_analysis.setAdapter(adapter);
    }

    private View createEmptyView() {
        // Inflated against the list's parent without attaching, keeping the XML layout params so
        // the height can be changed below.
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_share_content_analysis.getParent(), false);
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
        emptyLayout  = emptyView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        // The panel height is the screen height minus the status bar, 44dp and 40dp. If dp2px
        // gives 132 and 120 for those, a 1920px screen with a 72px status bar leaves
        // 1920-72-132-120 = 1596px.
        layoutParams.height = ScreenUtils.getScreenHeight(hostActivity) - StatusBarUtils.getStatusBarHeight()
                - DensityUtils.dp2px(hostActivity, 44) - DensityUtils.dp2px(hostActivity, 40);
        emptyLayout.setLayoutParams(layoutParams);
        emptyLayout.setVisibility(View.GONE);
        return emptyView;
    }

    /**
     * 第一页请求数据
     */
    private void loadFirstPage() {
        // Requests page 1 with 10 items; the flag makes the reply replace any current items.
        isRefresh = true;
        loadStatistics(1,10);
    }

    private void bindListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 and clears the list on success.
                isRefresh = true;
                loadStatistics(1,10);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Load-more requests pageIndex and appends the reply on success.
                isRefresh = false;
                loadStatistics(pageIndex,10);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole row is the click target here, and the statistic item's id is passed to
                // the details screen.
                ArticleStatisticBean item = (ArticleStatisticBean) adapter.getData().get(position);
                ArticleContentAnalysisDetailsActivity.start(hostActivity, item.id);
            }
        });
    }

    /**
     * Requests one page of statistics for labelId on the schedulers from RxSchedulers and passes
     * the subscription to addDisposable.
     */
    private void loadStatistics(final int page, int limit) {
        addDisposable(RetrofitClient.getInstance().getService()
                .getArticleStatisticList(page, limit, labelId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArticleStatisticDataBean>() {
                    @Override
                    public void onSuccess(ArticleStatisticDataBean articleStatisticDataBean) {
                        dismissLoading();
                        List<ArticleStatisticBean>	dataList	= articleStatisticDataBean.statistic_list;
                        // pageIndex is tied to the page of this reply: page 1 gives 2 and page 2
                        // gives 3.
                        pageIndex = page;
                        pageIndex++;
                        // A refresh turns load-more back on, which an empty load-more may have
                        // turned off, and then replaces the list; a null list leaves it empty.
                        if (isRefresh) {
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            statistics.clear();
                            if (null != dataList) {
                                statistics.addAll(dataList);
                            }
                        } else {
                            mSmartRefreshLayout.finishLoadMore(true);
                            // A null or empty load-more page stops paging until the next refresh
                            // and shows a 'no more' toast; the list is kept.
                            if (null != dataList && dataList.size() > 0) {
                                statistics.addAll(dataList);
                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }
                        refreshAdapter();
                        // Shows the empty panel only when the adapter holds no items after this
                        // update.
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                    @Override
                    public void onFailure(int errCode, String error) {
                        dismissLoading();
                        // Marks the running indicator as failed; the list and pageIndex stay as
                        // they were.
                        if (isRefresh) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        // Codes 300 to 399 show the server's message, and any other code shows a
                        // generic retry toast.
                        if(errCode >= 300 && errCode < 400){
                            ToastUtils.show(error);
                        }else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * Call when data set changed
     */
    private void refreshAdapter()
    {
        // Redraws all rows after the list was replaced or extended in place.
        adapter.notifyDataSetChanged();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_content_analysis_manager;
    }

    /**
     * Row adapter using item_share_content_analysis; convert hands each row to bindItem.
     */
    public class ShareContentAnalysisAdapter extends BaseQuickAdapter<ArticleStatisticBean, BaseViewHolder>
    {
        @Override
        protected void convert(BaseViewHolder helper, ArticleStatisticBean item)
        {
            bindItem(helper, item);
        }

        public ShareContentAnalysisAdapter(List<ArticleStatisticBean> statisticBeen)
        {
            super(R.layout.item_share_content_analysis, statisticBeen);
        }

        /**
         * 绑定数据
         */
        protected void bindItem(BaseViewHolder holder, ArticleStatisticBean bean)
        {
            holder.setText(R.id.tv_label, bean.label_name);
            holder.setText(R.id.tv_title, bean.title);
            holder.setText(R.id.tv_content, bean.intro);
            ImageView iv_header = holder.getView(R.id.iv_header);
            ImageLoader.getInstance().loadWithPlaceholder(hostActivity, iv_header,bean.pic, R.mipmap.bg_default_load);

            // The daily and weekly counts are converted to strings by concatenation before they
            // are set as text.
            holder.setText(R.id.tv_today_users_num, bean.today_users_num+"");
            holder.setText(R.id.tv_this_week_users_num, bean.this_week_users_num+"");
            holder.setText(R.id.tv_point_user, bean.point_users_num);
        }

    }
}
