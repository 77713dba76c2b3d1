/*
 * Shows a pull-to-refresh, paged list of article templates for one category and opens the content
 * editor for the tapped template. The category comes from a parcelable passed through newInstance
 * and read in onAttach. initView then builds the list, requests page 1 and binds the refresh,
 * load-more and click listeners. Every request goes through loadArticles, whose callback reads the
 * shared isRefresh flag to decide whether the result replaces or extends the articles list behind
 * the adapter, and sets pageIndex for the next load-more. A footer holds an empty-state panel that
 * is shown only while the list has no items.
 */
package com.yb315.skb.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.yb315.skb.base.BaseLazyFragment;
import com.yb315.skb.bean.ArticleModelBean;
import com.yb315.skb.bean.ArticleModelDataBean;
import com.yb315.skb.bean.ArticleModelTitleBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;

import java.util.ArrayList;
import java.util.List;

public class AriticleModelFragment extends BaseLazyFragment
{
    /**
     * Refresh container whose refresh and load-more listeners call loadArticles; the request
     * callback ends its indicators and turns load-more on or off.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout        mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader            smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter            smart_refresh_footer;
    @BindView(R.id.rv_ariticle_model)
    RecyclerView              rv_ariticle_model;

    /**
     * Built on the articles list, which onSuccess changes in place before calling refreshAdapter.
     */
    private AriticleModelAdapter        adapter;
    /**
     * Next page to request on load-more; each successful reply sets it to that reply's page plus
     * one, so it is 2 once the first page has arrived.
     */
    private int                         pageIndex = 1;
    /**
     * True for a first-page or pull-to-refresh load and false for load-more; the response callback
     * reads this field when it runs, not when the request was sent, so it reflects whichever
     * listener last set it.
     */
    private boolean                     isRefresh = true;
    /**
     * Category sent with every request; stays -1 when the argument parcelable is null.
     */
    private int                         cateId    = -1;
    /**
     * Empty-state panel inside the footer, hidden until a response leaves the list with no items.
     */
    private LinearLayout                emptyLayout;
    /**
     * Spacer in the footer, kept in the opposite visibility state to emptyLayout.
     */
    private View                        stanceView;
    private View                        footerView;
    private ArticleModelTitleBean       articleTitle;

    private List<ArticleModelBean>      articles  = new ArrayList<ArticleModelBean>();

    /**
     * Stores the parcelable under ARTICLE_MODEL_TITLE, the key onAttach reads; without these
     * arguments getArguments returns null and onAttach throws.
     */
    public synchronized static AriticleModelFragment newInstance(Parcelable parcelable)
    {
        AriticleModelFragment fragment = new AriticleModelFragment();
        Bundle                bundle   = new Bundle();
        bundle.putParcelable("ARTICLE_MODEL_TITLE", parcelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The assignment casts the parcelable to ArticleModelTitleBean; a null value leaves cateId
        // at -1.
        articleTitle = getArguments().getParcelable("ARTICLE_MODEL_TITLE");
        if (articleTitle != null)
        {
            cateId = articleTitle.cate_id;
        }
    }

    @Override
    protected void initView(View view) {
        // initRecyclerView must run first: bindListeners attaches the click listener to the
        // adapter it creates, and the response callback uses the emptyLayout and stanceView it
        // sets.
        initRecyclerView();
        loadFirstPage();
        bindListeners();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        rv_ariticle_model.setLayoutManager(layoutManager);
        adapter = new AriticleModelAdapter(articles);
        // The header is a 5dp spacer and the footer carries the empty-state panel.
        adapter.addHeaderView(createHeaderView());
        adapter.addFooterView(createFooterView());
        rv_ariticle_model.setAdapter(adapter);
    }

    private View createHeaderView() {
        // Inflated against the list's parent without attaching, so the XML layout params are kept
        // and can be resized below.
        View view = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_ariticle_model.getParent(), false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(hostActivity,5);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private View createFooterView() {
        // References to the footer's parts are kept in fields so onSuccess can toggle the spacer
        // and the empty panel later.
        footerView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_ariticle_model.getParent(), false);
        footerView.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
        stanceView = footerView.findViewById(R.id.view_stance);
        stanceView.setVisibility(View.VISIBLE);
        emptyLayout  = footerView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        // The panel height is the screen height minus the status bar, two 44dp amounts and the 5dp
        // header. If dp2px gives 132 for 44dp and 15 for 5dp, a 1920px screen with a 72px status
        // bar leaves 1920-72-132-15-132 = 1569px.
        layoutParams.height = ScreenUtils.getScreenHeight(hostActivity) - StatusBarUtils.getStatusBarHeight()
                - DensityUtils.dp2px(hostActivity, 44) - DensityUtils.dp2px(hostActivity, 5)
                - DensityUtils.dp2px(hostActivity, 44);
        emptyLayout.setLayoutParams(layoutParams);
        emptyLayout.setVisibility(View.GONE);
        return footerView;
    }

    /**
     * 第一页请求数据
     */
    private void loadFirstPage() {
        // Requests page 1 with a limit of 10; setting the flag makes the reply replace any current
        // items.
        isRefresh = true;
        loadArticles(cateId,1,10);
    }

    private void bindListeners() {
        // Pull-to-refresh restarts at page 1 and, through isRefresh, clears the list on success.
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                isRefresh = true;
                loadArticles(cateId,1,10);
            }
        });
        // Load-more requests pageIndex and appends the reply.
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                isRefresh = false;
                loadArticles(cateId,pageIndex,10);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the item at the clicked position; only ly_root_view, registered in
                // bindItem, is handled.
                ArticleModelBean item = (ArticleModelBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ly_root_view : // 跳转到【添加内容页面】
                        AddOrEditContentActivity.startWithModel(hostActivity, item.tpl_aid);
                        break;
                    default : break;
                }
            }
        });
    }

    /**
     * 请求数据
     * @param cate_id 分类ID
     * @param page 页数
     * @param limit 分页
     */
    public void loadArticles(int cate_id,final int page, int limit) {
        addDisposable(RetrofitClient.getInstance().getService()
                .getTemplateArticles(cate_id,page,limit)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArticleModelDataBean>() {
                    @Override
                    public void onSuccess(ArticleModelDataBean articleModelDataBean) {
                        dismissLoading();
                        List<ArticleModelBean>	dataList	= articleModelDataBean.tpl_art_list;
                        // pageIndex follows the page this reply was for, not the number of calls:
                        // a reply for page 3 sets it to 4.
                        pageIndex = page;
                        pageIndex++;
                        // A refresh turns load-more back on, which an earlier empty load-more may
                        // have turned off, and then replaces the list; a null list leaves it
                        // empty.
                        if (isRefresh) {
                            mSmartRefreshLayout.setEnableLoadMore(true);
                            mSmartRefreshLayout.finishRefresh(true);
                            articles.clear();
                            if (null != dataList) {
                                articles.addAll(dataList);
                            }
                        } else {
                            mSmartRefreshLayout.finishLoadMore(true);
                            // A null or empty load-more page ends paging: load-more stays off
                            // until the next refresh, a 'no more' toast is shown and the list is
                            // kept.
                            if (null != dataList && dataList.size() > 0) {
                                articles.addAll(dataList);
                            } else {
                                mSmartRefreshLayout.setEnableLoadMore(false);
                                ToastUtils.show("没有更多");
                            }
                        }
                        refreshAdapter();
                        // Decided from the adapter's size after the update: with 0 items the empty
                        // panel shows and the spacer hides, and with any items it is the reverse.
                        emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        stanceView.setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                    }
                    @Override
                    public void onFailure(int errCode, String error) {
                        dismissLoading();
                        // Ends whichever indicator isRefresh says is running and marks it failed;
                        // the list and pageIndex are left unchanged.
                        if (isRefresh) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        // For codes 300 to 399 the server's message is shown as given; any other
                        // code gets a generic retry toast.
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
        // Redraws every row, because the callback replaces or appends items without reporting
        // which ranges changed.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ariticle_model;
    }

    /**
     * Describe: 文章分类Adapter
     */
    public class AriticleModelAdapter extends BaseQuickAdapter<ArticleModelBean, BaseViewHolder>
    {
        @Override
        protected void convert(BaseViewHolder helper, ArticleModelBean item)
        {
            bindItem(helper, item);
        }

        public AriticleModelAdapter(List<ArticleModelBean> itemList)
        {
            super(R.layout.item_ariticle_model, itemList);
        }

        /**
         * 绑定数据
         */
        protected void bindItem(BaseViewHolder holder, ArticleModelBean bean)
        {
            // Registering ly_root_view routes its taps to the child-click listener set in
            // bindListeners.
            holder.addOnClickListener(R.id.ly_root_view); // 用于设置点击事件

            holder.setText(R.id.tv_title, bean.title);
            holder.setText(R.id.tv_content, bean.intro);
            ImageView iv_header = holder.getView(R.id.iv_header);
            // Loads bean.pic into the header image and shows bg_default_load as the placeholder.
            ImageLoader.getInstance().loadWithPlaceholder(hostActivity, iv_header,bean.pic, R.mipmap.bg_default_load);
        }
    }
}
