/*
 * Shows the user's article drafts as a paged list with pull-to-refresh, load-more, an empty-state
 * panel and a manage mode that reveals a delete area on each row. initData registers a reload
 * listener with the shared ListenerRegistry, builds the list, loads page 1 and then binds the
 * refresh and click listeners; onDestroy unregisters the listener. loadPage is the one fetch path,
 * and the isRefresh flag set just before each call decides whether the response replaces or
 * extends the drafts list the adapter shares. Tapping a row opens the editor for that draft.
 * Deleting goes through a confirmation popup, a delete request and a reload of page 1.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleDraftBean;
import com.yb315.skb.bean.ArticleDraftDataBean;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.ContentCenterPopup;

import java.util.ArrayList;
import java.util.List;

public class ArticleDraftBoxActivity extends BaseActivity {
    /**
     * Next page to request on load-more; each successful loadPage sets it to the loaded page plus
     * one, so after page 1 succeeds it holds 2.
     */
    private int currentPage = 1;
    /**
     * Set by each caller before loadPage and read when the response arrives: true makes the
     * response replace the list and finish the refresh animation, false appends and finishes the
     * load-more animation.
     */
    private boolean isRefresh = true;

    @BindView(R.id.rv_ariticle_draft)
    RecyclerView rv_ariticle_draft;
    /**
     * Built around the drafts list itself, so edits to drafts show up after notifyDataSetChanged.
     */
    private AriticleDraftAdapter adapter;

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;

    /**
     * Spacer inside the footer, shown only while there are rows; loadPage toggles it opposite to
     * emptyLayout.
     */
    private View emptyStanceView;
    private View footerView;
    /**
     * Full-height empty-state panel in the footer, visible only when the list has no drafts.
     */
    private LinearLayout emptyLayout;
    /**
     * Backing list shared with the adapter; loadPage clears and refills it in place, because
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<ArticleDraftBean> drafts = new ArrayList<>();

    private ListenerRegistry<ArticleChangeListener> listenerRegistry;
    /**
     * Reloads page 1 whenever an article change is reported through the registry; it is
     * unregistered in onDestroy so the registry stops calling a finished activity.
     */
    private ArticleChangeListener reloadListener = new ArticleChangeListener() {
        @Override
        public void onArticleUpdated() {
            loadFirstPage();
        }
    };
    /**
     * Toggled by the right title button; bindDraft reads it for every row to place the content and
     * show or hide the delete area.
     */
    private boolean isManageMode;

    public static void start(Context context){
        context.startActivity(new Intent(context, ArticleDraftBoxActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_draft_box;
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
        listenerRegistry = ListenerRegistry.getInstance();
        listenerRegistry.register(reloadListener);

        setTitleAndBack("草稿箱", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initRecyclerView must run before bindListeners, which attaches the child click listener
        // to the adapter, and before any loadPage result, which touches emptyLayout created for
        // the footer.
        setupManageButton();
        initRecyclerView();
        loadFirstPage();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listenerRegistry.unregister(reloadListener);
    }

    /**
     * Rebinds the right title button for the current mode, labelled "完成" in manage mode and "管理"
     * otherwise. Each click flips isManageMode, redraws every row so bindDraft applies the new
     * layout, then calls this method again to swap the label and handler.
     */
    private void setupManageButton(){
        if (isManageMode) {
            setRightTextAndClick("完成", R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isManageMode = false;
                    adapter.notifyDataSetChanged();
                    setupManageButton();
                }
            });
        }else {
            setRightTextAndClick("管理", R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isManageMode = true;
                    adapter.notifyDataSetChanged();
                    setupManageButton();
                }
            });
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_ariticle_draft.setLayoutManager(manager);
        adapter = new AriticleDraftAdapter(drafts);
        // The header is a 5dp spacer above the rows; the footer carries the empty-state panel, so
        // it always sits below the last row.
        adapter.addHeaderView(createHeaderView());
        adapter.addFooterView(createFooterView());
        rv_ariticle_draft.setAdapter(adapter);
    }

    private View createHeaderView(){
        View view = getLayoutInflater().inflate(R.layout.item_stance_view,
                (ViewGroup) rv_ariticle_draft.getParent(), false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(this,5f);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private View createFooterView() {
        // Inflated against the list's parent only for layout params, and not attached, since the
        // adapter adds it as a footer.
        footerView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_ariticle_draft.getParent(), false);
        footerView.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
        emptyStanceView = footerView.findViewById(R.id.view_stance);
        emptyStanceView.setVisibility(View.VISIBLE);
        emptyLayout = footerView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        // Empty panel height is screen height minus status bar, 44dp and the 5dp header; e.g. a
        // 1920px screen, 60px status bar at density 3 gives 1920 - 60 - 132 - 15 = 1713px.
        layoutParams.height = ScreenUtils.getScreenHeight(this) - StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(this, 44f) - DensityUtils.dp2px(this, 5f);
        emptyLayout.setLayoutParams(layoutParams);
        // Hidden until a response leaves the list empty.
        emptyLayout.setVisibility(View.GONE);
        return footerView;
    }

    /**
     * Used for the first display, for reloadListener and after a delete; it always requests page 1
     * with 10 items in replace mode.
     */
    private void loadFirstPage() {
        isRefresh = true;
        loadPage(1,10);
    }

    private void bindListeners() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                loadPage(1,10);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for currentPage in append mode, e.g. page 2 after the first page
                // has loaded.
                isRefresh = false;
                loadPage(currentPage,10);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleDraftBean draftBean = (ArticleDraftBean) adapter.getData().get(position);
                switch (view.getId()) {
                    // Tapping the row body opens the editor with the draft's id; tapping the
                    // delete area asks for confirmation first.
                    case R.id.ly_root_view:
                        AddOrEditContentActivity.startEditArticle(ArticleDraftBoxActivity.this, draftBean.id);
                        break;
                    case R.id.rl_root_view_del:
                        confirmDelete(draftBean);
                        break;
                }
            }
        });
    }

    /**
     * Requests one page of drafts and merges it according to isRefresh. On success the page number
     * advances, the list is redrawn and the empty panel and spacer are toggled; on failure the
     * list and currentPage stay as they were.
     */
    public void loadPage(final int page,int limit) {
        addDisposable(RetrofitClient.getInstance().getService().getDraftList(page, limit)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ArticleDraftDataBean>() {
            @Override
            public void onSuccess(ArticleDraftDataBean data) {
                dismissLoading();
                List<ArticleDraftBean> dataList = data.article_list;
                // currentPage becomes page + 1; loading page 3 leaves it at 4.
                currentPage = page;
                currentPage++;
                if (isRefresh) {
                    // Load-more is re-enabled on every refresh because an earlier empty page may
                    // have turned it off.
                    mSmartRefreshLayout.setEnableLoadMore(true);
                    mSmartRefreshLayout.finishRefresh(true);
                    // A null article_list on refresh leaves the list empty, which then shows the
                    // empty panel.
                    drafts.clear();
                    if (dataList != null) {
                        drafts.addAll(dataList);
                    }
                } else {
                    mSmartRefreshLayout.finishLoadMore(true);
                    // An empty or null page in append mode marks the end: load-more is disabled
                    // and "没有更多" is shown until the next refresh re-enables it.
                    if (dataList != null && dataList.size() > 0) {
                        drafts.addAll(dataList);
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                }
                refreshAdapter();

                // adapter.getData() is the drafts list, so the empty panel appears exactly when no
                // drafts are loaded and the spacer appears otherwise.
                emptyLayout.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                emptyStanceView.setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh(false);
                }else {
                    mSmartRefreshLayout.finishLoadMore(false);
                }
                // Codes 300–399 show the server's message; any other code shows a generic retry
                // text.
                if (code >= 300 && code < 400) {
                    ToastUtils.show(message);
                }else {
                    ToastUtils.show("请求失败，请重试");
                }
            }
        }));
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the confirm button triggers deleteDraft; cancel just closes the popup.
     */
    private void confirmDelete(final ArticleDraftBean draft) {
        ContentCenterPopup contentPopup = new ContentCenterPopup(this,"删除草稿","确认要删除该草稿？");
        contentPopup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                deleteDraft(draft.id);
            }

            @Override
            public void onCancel() {

            }

        });
        new XPopup.Builder(ArticleDraftBoxActivity.this)
                .asCustom(contentPopup)
                .show();
    }

    /**
     * Deletes the draft by id, shows the server's msg on success and reloads page 1 so the removed
     * row disappears; the failure branch uses the same 300–399 message rule as loadPage.
     */
    private void deleteDraft(int id) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().deleteArticle(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean responseBean) {
                        dismissLoading();
                        ToastUtils.show(responseBean.msg);
                        loadFirstPage();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        }else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Inner rather than static so bindDraft can read the activity's isManageMode and pass the
     * activity to ImageLoader.
     */
    public class AriticleDraftAdapter extends BaseQuickAdapter<ArticleDraftBean, AriticleDraftAdapter.AriticleDraftViewHolder> {

        public AriticleDraftAdapter(List<ArticleDraftBean> list) {
            super(R.layout.item_ariticle_draft, list);
        }

        @Override
        protected void convert(AriticleDraftViewHolder helper, ArticleDraftBean item) {
            bindDraft(helper, item);
        }

        public class AriticleDraftViewHolder extends BaseViewHolder {
            public AriticleDraftViewHolder(View itemView) {
                super(itemView);
                LinearLayout layout = itemView.findViewById(R.id.ly_root_view);
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                // Row content gets a fixed width of screen width minus 10dp, e.g. 1080 - 30 =
                // 1050px at density 3, so changing margins in manage mode moves the content
                // sideways instead of resizing it.
                params.width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10f);
                layout.setLayoutParams(params);
            }
        }

        /**
         * Registers the row body and the delete area as child-click targets, which route to the
         * listener set in bindListeners. Both margins are set in both branches because the params
         * object is edited in place and recycled rows keep whatever values the previous bind left.
         */
        protected void bindDraft(AriticleDraftViewHolder helper, ArticleDraftBean item){
            helper.addOnClickListener(R.id.ly_root_view);
            //删除
            helper.addOnClickListener(R.id.rl_root_view_del);
            RelativeLayout deleteView = helper.getView(R.id.rl_root_view_del);
            LinearLayout contentLayout = helper.getView(R.id.ly_root_view);
            // The cast requires the row content's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            if (isManageMode) {
                deleteView.setVisibility(View.VISIBLE);
                // In manage mode the content sits 44dp from the left while the delete area is
                // visible, and returns to 5dp when manage mode is off.
                params.leftMargin = DensityUtils.dp2px(mContext, 44f);
                params.rightMargin = DensityUtils.dp2px(mContext, 5f);
            }else {
                deleteView.setVisibility(View.GONE);
                params.leftMargin = DensityUtils.dp2px(mContext, 5f);
                params.rightMargin = DensityUtils.dp2px(mContext, 5f);
            }
            contentLayout.setLayoutParams(params);

            helper.setText(R.id.tv_label_name, item.label_name);
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_content, item.intro);
            ImageView ivHeader = helper.getView(R.id.iv_header);
            // The image view shows bg_default_load while the draft's pic loads.
            ImageLoader.getInstance().loadWithPlaceholder(ArticleDraftBoxActivity.this, ivHeader, item.pic,R.mipmap.bg_default_load);
        }
    }

}
