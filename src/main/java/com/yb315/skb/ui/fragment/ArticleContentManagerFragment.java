/*
 * Shows one label's articles in a pull-to-refresh list, pages through them from the server, and
 * lets the user open, delete or share each one. A refresh or the first load asks for page 1 and
 * replaces articleList, while a load-more asks for pageIndex and appends to it; each success moves
 * pageIndex to the page after the one just fetched. List changes are made to articleList, the list
 * given to the adapter, and are then announced with notifyDataSetChanged. Deleting goes through a
 * confirm popup and then tells registered ArticleChangeListener objects. Sharing fetches share
 * data, loads and compresses its logo, and then opens a popup that sends a webpage through
 * WxApiHelper.
 */
package com.yb315.skb.ui.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseFragment;
import com.yb315.skb.bean.ArticleBean;
import com.yb315.skb.bean.ArticleDataBean;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.ShareBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.ArticleLookActivity;
import com.yb315.skb.ui.dialog.ContentCenterPopup;
import com.yb315.skb.ui.dialog.ShareSelectPopupView;
import com.yb315.skb.utils.BitmapUtils;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.ScreenUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.wxapi.WxApiHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleContentManagerFragment extends BaseFragment
{
    /**
     * These four views are assigned by ArticleContentManagerFragment_ViewBinding from the inflated
     * layout, and its unbind sets them back to null.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.smart_refresh_header)
    ClassicsHeader smart_refresh_header;
    @BindView(R.id.smart_refresh_footer)
    ClassicsFooter smart_refresh_footer;
    @BindView(R.id.rv_share_content)
    RecyclerView rv_share_content;
    private ShareContentAdapter shareContentAdapter;

    /**
     * Page that the next load-more will request; it starts at 1, and a successful load of page n
     * sets it to n + 1.
     */
    private int pageIndex = 1;
    /**
     * Chooses how a response is applied: true replaces the list and finishes the refresh header,
     * false appends and finishes the footer. The callbacks read it when the response arrives, not
     * when the request was sent.
     */
    private boolean isRefresh = true;
    private List<ArticleBean> articleList = new ArrayList<>();
    /**
     * Label whose articles are listed; it is -1 until onAttach reads the argument, and is then
     * sent with every list request and every delete notification.
     */
    private int labelId = -1;
    /**
     * The single footer view, which holds both the spacer and the empty placeholder.
     */
    private View emptyView;
    private LinearLayout emptyLayout;
    private ShareSelectPopupView shareSelectPopup;
    /**
     * A 65dp spacer in the footer, shown only while the list has items.
     */
    private View stanceView;
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Relies on the arguments set by newInstance; without an arguments Bundle, getArguments
        // returns null and this line throws.
        labelId = getArguments().getInt("LABEL_ID");
    }

    /**
     * 创建fragment入口
     */
    public static synchronized ArticleContentManagerFragment newInstance(int labelId)
    {
        // The label travels in the arguments Bundle, so it is still there when the system
        // recreates the fragment through its no-argument constructor.
        ArticleContentManagerFragment fragment = new ArticleContentManagerFragment();
        Bundle args = new Bundle();
        args.putInt("LABEL_ID", labelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_article_content_manager;
    }

    @Override
    protected void initView(View rootView)
    {
        // Order matters: initListeners attaches click listeners to the adapter that
        // initRecyclerView creates, and the first load needs both in place.
        initRecyclerView();
        initListeners();
        loadFirstPage();
    }

    private void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        rv_share_content.setLayoutManager(linearLayoutManager);
        // loadArticles changes articleList and then calls notifyDataSetChanged, rather than
        // handing new data to the adapter.
        shareContentAdapter = new ShareContentAdapter(articleList);
        // The empty state is shown inside this footer, below any rows, rather than through a
        // separate empty view.
        shareContentAdapter.addFooterView(createFooterView());
        rv_share_content.setAdapter(shareContentAdapter);
    }

    private View createFooterView()
    {
        emptyView = getLayoutInflater().inflate(R.layout.view_part_empty, (ViewGroup) rv_share_content
                .getParent(), false);
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));

        stanceView = emptyView.findViewById(R.id.view_stance);
        ViewGroup.LayoutParams layoutParams = stanceView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(hostActivity, 65.0F);
        stanceView.setLayoutParams(layoutParams);
        stanceView.setVisibility(View.VISIBLE);

        // empty placeholder fills the screen below status bar, title bar and tabs
        emptyLayout = emptyView.findViewById(R.id.ly_part_empty);
        ViewGroup.LayoutParams layoutParams1 = emptyLayout.getLayoutParams();
        // Example: with a 1920 px screen, a 72 px status bar and density 3, 44dp is 132 and 40dp
        // is 120, so 1920 − 72 − 132 − 120 = 1596 px.
        layoutParams1.height = ScreenUtils.getScreenHeight(hostActivity) - StatusBarUtils.getStatusBarHeight() -
                                         DensityUtils.dp2px(hostActivity, 44.0F) - DensityUtils.dp2px(hostActivity,
                                                                                           40.0F);
        emptyLayout.setLayoutParams(layoutParams1);
        // It starts hidden, and loadArticles sets its visibility after each successful load.
        emptyLayout.setVisibility(View.GONE);
        return emptyView;
    }

    private void initListeners()
    {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                // A pull-to-refresh always requests page 1, with 10 articles per page.
                isRefresh = true;
                loadArticles(1, 10);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                isRefresh = false;
                // Load-more requests the stored pageIndex, using the same page size of 10.
                loadArticles(pageIndex, 10);
            }
        });

        shareContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Only item rows register child clicks (in fillItem), so position indexes an
                // article in the adapter data.
                ArticleBean articleBean = (ArticleBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_del:
                        confirmDelete(articleBean.id);
                        break;
                    case R.id.tv_share:
                        shareArticle(articleBean.id);
                        break;
                }
            }
        });

        shareContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                ArticleBean articleBean = (ArticleBean) adapter.getData().get(position);
                // allow_reuse and allow_share are integer flags, and only the value 1 counts as
                // true.
                ArticleLookActivity.start(hostActivity, articleBean.id, articleBean.url, articleBean.title, articleBean.allow_reuse == 1, articleBean.allow_share == 1);
            }
        });
    }

    public void loadFirstPage()
    {
        // isRefresh is set before the request because the response handler reads it to decide
        // between replacing and appending.
        isRefresh = true;
        loadArticles(1, 10);

    }

    private void loadArticles(int pageIndex, int perPage)
    {
        addDisposable(RetrofitClient.getInstance().getService().getMyArticles(pageIndex,
                                                                      perPage, labelId).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<ArticleDataBean>()
        {
            @Override
            public void onSuccess(ArticleDataBean articleDataBean)
            {
                dismissLoading();
                List<ArticleBean> article_list = articleDataBean.article_list;
                // next load-more request asks for the page after this one
                ArticleContentManagerFragment.this.pageIndex = pageIndex;
                // Example: a refresh of page 1 leaves 2 here, and the following load-more fetches
                // page 2 and leaves 3.
                ArticleContentManagerFragment.this.pageIndex++;
                if (isRefresh) {
                    // A refresh turns load-more back on, since an earlier empty page may have
                    // turned it off.
                    mSmartRefreshLayout.setEnableLoadMore(true);
                    mSmartRefreshLayout.finishRefresh(true);
                    articleList.clear();
                    // A null list on refresh leaves articleList empty, which makes the empty
                    // placeholder show below.
                    if (article_list != null) {
                        articleList.addAll(article_list);
                    }
                } else {
                    mSmartRefreshLayout.finishLoadMore(true);
                    // An empty or null page ends paging: load-more stays disabled until the next
                    // refresh. pageIndex has already been advanced above.
                    if (article_list != null && article_list.size() > 0) {
                        articleList.addAll(article_list);
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show("没有更多");
                    }
                }
                refreshAdapter();
                // Exactly one of the two is visible: the placeholder when nothing is loaded, and
                // the spacer otherwise.
                emptyLayout.setVisibility(
                        shareContentAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                stanceView.setVisibility(
                        shareContentAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                dismissLoading();
                // The indicator that started the request is closed as failed; articleList and
                // pageIndex are left unchanged, so the same page can be retried.
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh(false);
                } else {
                    mSmartRefreshLayout.finishLoadMore(false);
                }
                // Codes 300–399 show the server's message, and any other code shows a fixed retry
                // message; deleteArticle and shareArticle use the same rule.
                if (errorCode >= 300 && errorCode < 400) {
                    ToastUtils.show(errorMsg);
                } else {
                    ToastUtils.show("请求失败，请重试");
                }
            }
        }));
    }

    private void refreshAdapter()
    {
        shareContentAdapter.notifyDataSetChanged();
    }

    /**
     * It is an inner (non-static) class so that fillItem can use the fragment's hostActivity for
     * image loading.
     */
    public class ShareContentAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder>
    {
        public ShareContentAdapter(List<ArticleBean> data)
        {
            super(R.layout.item_share_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleBean item)
        {
            fillItem(helper, item);
        }

        protected void fillItem(BaseViewHolder helper, ArticleBean shareContentBean)
        {
            helper.setText(R.id.tv_label, shareContentBean.label_name);
            helper.setText(R.id.tv_title, shareContentBean.title);
            helper.setText(R.id.tv_content, shareContentBean.intro);
            ImageView imageView = helper.getView(R.id.iv_header);
            // The placeholder image is shown until pic loads.
            ImageLoader.getInstance().loadWithPlaceholder(hostActivity, imageView, shareContentBean.pic,
                                                          R.mipmap.bg_default_load);
            // Registering these child ids sends their taps to the OnItemChildClickListener in
            // initListeners; taps elsewhere on the row go to the OnItemClickListener.
            helper.addOnClickListener(R.id.tv_del);
            helper.addOnClickListener(R.id.tv_share);
        }
    }

    private void confirmDelete(int articleId)
    {
        ContentCenterPopup contentCenterPopup = new ContentCenterPopup(hostActivity,
                                                                       "删除文章", "确认要删除该文章？");
        // The article is deleted only on confirm; cancel does nothing beyond closing the popup.
        contentCenterPopup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener()
        {
            @Override
            public void onConfirm()
            {
                deleteArticle(articleId);
            }

            @Override
            public void onCancel()
            {

            }
        });
        new XPopup.Builder(hostActivity).asCustom(contentCenterPopup)
                .show();
    }

    private void deleteArticle(int articleId)
    {
        // No loading is shown for a delete, and this method does not change articleList; on
        // success it only shows the message and notifies listeners.
        addDisposable(RetrofitClient.getInstance().getService().deleteArticle(articleId).compose(
                RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponseBean>()
        {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean)
            {
                dismissLoading();
                ToastUtils.show(baseResponseBean.msg);
                notifyDel();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                dismissLoading();
                if (errorCode >= 300 && errorCode < 400) {
                    ToastUtils.show(errorMsg);
                } else {
                    ToastUtils.show("请求失败，请重试");
                }
            }
        }));
    }

    private void notifyDel()
    {
        // Every registered object is checked, and only ArticleChangeListener instances are called,
        // each with this fragment's labelId.
        for (Object listener : ListenerRegistry.getInstance().getListeners()) {
            if (listener instanceof ArticleChangeListener) {
                ((ArticleChangeListener) listener).onArticleDeleted(labelId);
            }
        }
    }

    private void shareArticle(int articleId)
    {
        // This loading stays up after a successful response. It is closed by onFailure below or by
        // one of showSharePopup's paths.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().shareArticle(articleId).compose(
                RxSchedulers.applySchedulers())
                              .subscribeWith(new ApiCallback<ShareBean>()
        {
            @Override
            public void onSuccess(ShareBean shareBean)
            {
                // Loading is not dismissed here; showSharePopup closes it once the popup opens or
                // an error occurs.
                showSharePopup(shareBean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                dismissLoading();
                if (errorCode >= 300 && errorCode < 400) {
                    ToastUtils.show(errorMsg);
                } else {
                    ToastUtils.show("请求失败，请重试");
                }
            }
        }));
    }

    private void showSharePopup(ShareBean shareBean)
    {
        // A second share tap while the popup is open closes it and returns without building a new
        // one; the loading that shareArticle showed is closed too.
        if (shareSelectPopup != null && shareSelectPopup.isShow()) {
            shareSelectPopup.dismiss();
            shareSelectPopup = null;
            dismissLoading();
            return;
        }
        // Glide delivers the loaded Bitmap on the main thread, so the compression below is moved
        // off that thread.
        Glide.with(hostActivity).asBitmap()
                                               .load(shareBean.logo)
                                               .into(new SimpleTarget<Bitmap>()
        {
            /**
             * 加载成功
             */
            @Override
            public void onResourceReady(final Bitmap logo,
                    Transition<? super Bitmap> transition)
            {
                Observable.create(new ObservableOnSubscribe<byte[]>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception
                    {
                        // The work runs on an io thread because of subscribeOn, and observeOn
                        // delivers the bytes on the main thread, where the popup is built.
                        emitter.onNext(BitmapUtils.compressToBytes(logo, 32));
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                       .subscribe(new Observer<byte[]>()
                {
                    @Override
                    public void onSubscribe(
                            Disposable d)
                    {
                    }

                    @Override
                    public void onNext(byte[] logoBytes)
                    {
                        showShareDialog(logoBytes);
                    }

                    /**
                     * 显示微信分享对话框
                     */
                    public void showShareDialog(final byte[] logoBytes)
                    {
                        dismissLoading();
                        // dismissOnTouchOutside(false) keeps the popup open until an option is
                        // chosen or a repeated share tap closes it; the field holds the popup so
                        // that check in showSharePopup can find it.
                        shareSelectPopup = (ShareSelectPopupView) new XPopup.Builder(
                                hostActivity).dismissOnTouchOutside(false)
                                                           .asCustom(new ShareSelectPopupView(
                                                                   hostActivity,
                                                                   true)).show();
                        shareSelectPopup.setOnShareSelectListener(new ShareSelectPopupView.OnShareSelectListener()
                        {
                            @Override
                            public void onShareSelected(String text)
                            {
                                // Each known option closes the popup and clears the field before
                                // sharing, so the next tap builds a new popup; any other text does
                                // nothing. The two options differ only in the scene,
                                // WXSceneSession for a chat or WXSceneTimeline for the timeline.
                                switch (text) {
                                    case "微信":
                                        shareSelectPopup.dismiss();
                                        shareSelectPopup = null;
                                        WxApiHelper.getInstance().shareWebpage(shareBean.url, shareBean
                                                .title, shareBean.content, logoBytes,
                                                          SendMessageToWX.Req.WXSceneSession);
                                        break;
                                    case "朋友圈":
                                        shareSelectPopup.dismiss();
                                        shareSelectPopup = null;
                                        WxApiHelper.getInstance().shareWebpage(shareBean.url, shareBean
                                                .title, shareBean.content, logoBytes,
                                                          SendMessageToWX.Req.WXSceneTimeline);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // A compression failure closes the loading and shows a toast; no popup is
                        // opened.
                        dismissLoading();
                        ToastUtils.show("分享失败，请重试");
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable placeholder)
            {
                // A failed logo load also ends the share attempt, closing the loading that
                // shareArticle showed.
                dismissLoading();
                ToastUtils.show("获取分享数据失败，请重试");
            }
        });
    }
}
