/*
 * Shows a scrolling discover page whose single RecyclerView stacks three sections through a
 * VirtualLayoutManager and DelegateAdapter: a one-row title, a three-column grid of trade links
 * and a one-row business card. initView measures the trade background's aspect ratio and builds
 * the adapters. loadDataIfNeeded then fetches the page data, and bindArticleData stores it in
 * articleData and trades, which the adapters read whenever they bind. Because bindArticleData uses
 * delegateAdapter, the setup in initView has to run before any load result arrives. The title-bar
 * share button fetches share data, loads its logo with Glide, compresses it off the main thread
 * and opens a popup that sends the page to a WeChat chat or the Moments timeline.
 */
package com.yb315.skb.ui.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yb315.skb.R;
import com.yb315.skb.base.App;
import com.yb315.skb.base.BaseLazyFragment;
import com.yb315.skb.bean.DiscoverArticelDataBean;
import com.yb315.skb.bean.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.CommonAWebActivity;
import com.yb315.skb.ui.dialog.ShareSelectPopupView;
import com.yb315.skb.utils.BitmapUtils;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.wxapi.WxApiHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseLazyFragment {
    @BindView(R.id.rv_find)
    RecyclerView rv_find;

    /**
     * Created in setupRecyclerView and kept for the fragment's life; it is null until then, so
     * bindArticleData must not run earlier.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Sub-adapters in display order: the DelegateAdapter lays the sections out in list order, so
     * title, trades and card appear top to bottom.
     */
    private LinkedList<DelegateAdapter.Adapter> adapters;
    private TitleAdapter titleAdapter;
    private TradeAdapter tradeAdapter;
    private BusinessCardAdapter cardAdapter;

    //全部的 文章数据
    private DiscoverArticelDataBean articleData;
    //分享弹框
    private ShareSelectPopupView sharePopup;

    //分类相关数据和view
    private final int titleViewType = 0;
    /**
     * Each sub-adapter reports one fixed type, and its create method builds a holder only for that
     * type, returning null otherwise.
     */
    private final int tradeViewType = 1;
    /**
     * Trade cells shown in the grid; it starts empty, so the grid has no cells until a load with a
     * non-empty trade_list fills it.
     */
    private List<DiscoverArticelDataBean.Trade> trades = new ArrayList<>();
    /**
     * Five backgrounds reused in turn by trade cells; the cell at position p uses index p % 5.
     */
    private int[] tradeBackgrounds = new int[]{R.mipmap.bg_trade_blue, R.mipmap.bg_trade_violet,
            R.mipmap.bg_trade_red_light, R.mipmap.bg_trade_yellow, R.mipmap.bg_trade_red};
    /**
     * Height divided by width of the first background, used to size every trade cell; it stays 1
     * (square cells) until initView measures it.
     */
    private float tradeAspectRatio = 1;//分类图标背景的高宽比

    //创征名片相关数据和view
    private final int cardViewType = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View rootView) {
        setTitleAndBack("发现", false);
        setRightTextAndClick("分享", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });

        //设置分类背景图片的高宽比
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding the resource fills options.outWidth and outHeight. Density scaling changes both
        // sides alike, so the ratio is the image's own; for example, a 300x200 image gives 200 /
        // 300 = 0.67.
        BitmapFactory.decodeResource(getResources(), tradeBackgrounds[0], options);
        // Multiplying by 1.0f makes this a float division; plain int division would give 0 for any
        // background wider than it is tall.
        tradeAspectRatio = options.outHeight * 1.0f / options.outWidth;

        // Runs after the ratio is known, since TradeHolder reads tradeAspectRatio when each cell
        // is created.
        setupRecyclerView();
    }

    @Override
    public void onFragmentVisible() {//沉浸式状态栏
        // The status bar colour is reapplied every time the fragment becomes visible, not just
        // once.
        super.onFragmentVisible();
        initStatusBar();
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_448BFF).init();
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecyclerView() {
        // One layout manager serves both the RecyclerView and the DelegateAdapter, which passes
        // each section's LayoutHelper to it.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(hostActivity);
        rv_find.setLayoutManager(layoutManager);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        rv_find.setAdapter(delegateAdapter);

        adapters = new LinkedList<>();

        // 标题
        SingleLayoutHelper titleLayoutHelper = new SingleLayoutHelper();
        // Left, top and right margins are 10dp with none below, so the title sits directly on the
        // trade grid.
        titleLayoutHelper.setMargin(DensityUtils.dp2px(hostActivity, 10), DensityUtils.dp2px(hostActivity, 10)
                , DensityUtils.dp2px(hostActivity, 10), DensityUtils.dp2px(hostActivity, 0));
        titleAdapter = new TitleAdapter(titleLayoutHelper);

        // 分类
        GridLayoutHelper tradeLayoutHelper = new GridLayoutHelper(3);
        // Three columns; with auto-expand off, a short last row keeps the normal cell width
        // instead of stretching to fill the row.
        tradeLayoutHelper.setAutoExpand(false);
        tradeLayoutHelper.setBgColor(getResources().getColor(R.color.white));
        // Side padding of 10dp each plus two 5dp gaps between three columns adds up to the 30dp
        // that TradeHolder subtracts from the screen width when sizing a cell.
        tradeLayoutHelper.setPadding(DensityUtils.dp2px(hostActivity, 10), DensityUtils.dp2px(hostActivity, 5),
                DensityUtils.dp2px(hostActivity, 10), DensityUtils.dp2px(hostActivity, 0));
        tradeLayoutHelper.setHGap(DensityUtils.dp2px(hostActivity, 5));
        tradeAdapter = new TradeAdapter(tradeLayoutHelper);

        // 创意名片
        SingleLayoutHelper cardLayoutHelper = new SingleLayoutHelper();
        // The card row gets 27dp above and 26dp below, separating it from the grid and from the
        // end of the list.
        cardLayoutHelper.setMargin(DensityUtils.dp2px(hostActivity, 10), DensityUtils.dp2px(hostActivity, 27)
                , DensityUtils.dp2px(hostActivity, 10), DensityUtils.dp2px(hostActivity, 26));
        cardAdapter = new BusinessCardAdapter(cardLayoutHelper);

        // The list is filled before setAdapters, so the DelegateAdapter sees all three sections
        // from the first layout.
        refreshAdapters();
        delegateAdapter.setAdapters(adapters);
    }

    private void refreshAdapters() {
        // Clearing first keeps repeated calls from adding a section twice.
        adapters.clear();
        adapters.add(titleAdapter);
        adapters.add(tradeAdapter);
        adapters.add(cardAdapter);
    }

    /**
     * 标题
     */
    class TitleAdapter extends DelegateAdapter.Adapter<TitleHolder> {
        /**
         * The SingleLayoutHelper passed in from setupRecyclerView, handed back unchanged to the
         * DelegateAdapter.
         */
        private LayoutHelper layoutHelper;

        public TitleAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTitleHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TitleHolder holder, int position) {
            bindTitleHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // The title row exists even before data arrives; bindTitleHolder then leaves the
            // layout's default text in place.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return titleViewType;
        }

        public TitleHolder createTitleHolder(ViewGroup parent, int viewType) {
            // Only the type from getItemViewType is expected; any other type yields null.
            if (viewType == titleViewType) {
                View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.item_find_trade_title, parent, false);
                return new TitleHolder(itemView);
            }
            return null;
        }

        public void bindTitleHolder(TitleHolder holder, int position) {
            // With no data or no learn_more block, the row keeps the layout's own text and loses
            // any click handler an earlier bind gave it.
            if (articleData == null || articleData.learn_more == null) {
                holder.titleAboutView.setOnClickListener(null);
                return;
            }
            holder.titleNameView.setText(articleData.learn_more.name);
            holder.titleAboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // articleData is read when the click happens, so the link follows the most
                    // recently bound data.
                    CommonAWebActivity.start(hostActivity, articleData.learn_more.name, articleData.learn_more.url);
                }
            });
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleNameView, titleAboutView;

        public TitleHolder(View view) {
            super(view);
            titleNameView = view.findViewById(R.id.tv_title_name);
            titleAboutView = view.findViewById(R.id.tv_title_about);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * 分类
     */
    class TradeAdapter extends DelegateAdapter.Adapter<TradeHolder> {
        private LayoutHelper layoutHelper;

        public TradeAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public TradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTradeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TradeHolder holder, int position) {
            bindTradeHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // One cell per trade; zero before the first successful load.
            return trades == null ? 0 : trades.size();
        }

        @Override
        public int getItemViewType(int position) {
            return tradeViewType;
        }

        public TradeHolder createTradeHolder(ViewGroup parent, int viewType) {
            if (viewType == tradeViewType) {
                View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.item_find_trade, parent, false);
                return new TradeHolder(itemView);
            }
            return null;
        }

        public void bindTradeHolder(TradeHolder holder, int position) {
            // 背景图片按位置循环使用
            holder.itemView.setBackground(getResources().getDrawable(tradeBackgrounds[position % tradeBackgrounds.length]));
            // Captured as final so each cell's click opens that cell's own trade link.
            final DiscoverArticelDataBean.Trade data = trades.get(position);
            holder.nameView.setText(data.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonAWebActivity.start(hostActivity, data.name, data.url);
                }
            });
        }
    }

    /**
     * 左右间隔10dp，内间隔5dp，布局3列
     */
    class TradeHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        /**
         * Cell width is the screen width minus the grid's 30dp of padding and gaps, split three
         * ways. For example, on a 1080px screen where 30dp comes to 90px, the width is (1080 - 90)
         * / 3 = 330px, and a ratio of 0.5 makes the cell 165px tall.
         */
        public TradeHolder(View view) {
            super(view);
            int itemWidth = (DensityUtils.getScreenWidth(App.getAppContext())
                    - DensityUtils.dp2px(App.getAppContext(), 30)) / 3;

            // Inflating with a parent but without attaching gives the item view layout params from
            // that parent, so this is not null and can be resized before the first layout.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * tradeAspectRatio);
            view.setLayoutParams(layoutParams);

            nameView = view.findViewById(R.id.tv_trade_name);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * 创意名片
     */
    class BusinessCardAdapter extends DelegateAdapter.Adapter<BusinessCardHolder> {
        private LayoutHelper layoutHelper;

        public BusinessCardAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public BusinessCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCardHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BusinessCardHolder holder, int position) {
            bindCardHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A single card row is always present; without data it shows the layout's own text.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return cardViewType;
        }

        public BusinessCardHolder createCardHolder(ViewGroup parent, int viewType) {
            if (viewType == cardViewType) {
                View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.item_find_creative_business_card, parent, false);
                return new BusinessCardHolder(itemView);
            }
            return null;
        }

        public void bindCardHolder(BusinessCardHolder holder, int position) {
            // Without data or a business_card block, the row keeps the layout's own text and loses
            // any click handler an earlier bind gave it.
            if (articleData == null || articleData.business_card == null) {
                holder.aboutView.setOnClickListener(null);
                return;
            }

            holder.nameView.setText(articleData.business_card.name);

            holder.aboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the title row, this reads articleData at click time.
                    CommonAWebActivity.start(hostActivity, articleData.business_card.name, articleData.business_card.url);
                }
            });
        }
    }

    static class BusinessCardHolder extends RecyclerView.ViewHolder {
        TextView nameView, aboutView;

        public BusinessCardHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_card_name);
            aboutView = view.findViewById(R.id.tv_card_about);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    public void loadDataIfNeeded() {
        // The loading indicator shows only while the list is still GONE, that is, before a first
        // success; later reloads refresh the visible list without it.
        if (rv_find.getVisibility() == View.GONE) {
            showLoading();
        }
        addDisposable(RetrofitClient.getInstance().getService().discoverArticles()
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<DiscoverArticelDataBean>() {
                    @Override
                    public void onSuccess(DiscoverArticelDataBean data) {
                        dismissLoading();
                        // The list is revealed only on success, so a failed first load leaves it
                        // hidden and the next call shows loading again.
                        rv_find.setVisibility(View.VISIBLE);
                        bindArticleData(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // Codes 300 to 399 show the callback's message as is; every other code
                        // shows a generic retry prompt.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void bindArticleData(DiscoverArticelDataBean data) {
        // articleData is replaced even when data is null, so the title and card rows fall back to
        // their default text on rebind.
        articleData = data;
        if (articleData != null) {
            // trades is replaced only by a non-empty list; a null or empty trade_list keeps the
            // previous cells.
            if (articleData.trade_list != null && articleData.trade_list.size() > 0) {
                trades.clear();
                for (DiscoverArticelDataBean.Trade trade : articleData.trade_list) {
                    trades.add(trade);
                }
            }
        }
        // The same section list is handed over again and every section is rebound, which refreshes
        // the title and card rows that read articleData.
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
    }

    //分享
    private void shareArticle() {
        // Loading stays up through the request and the logo download; showSharePopup or the
        // failure branch dismisses it.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().shareFindPage()
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<ShareBean>() {
                    @Override
                    public void onSuccess(ShareBean data) {
                        // Loading is not dismissed here because showSharePopup still has to fetch
                        // and compress the logo.
                        showSharePopup(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void showSharePopup(final ShareBean share) {
        // A second press while the popup is open closes it instead of opening another, and clears
        // the reference so the next press starts afresh.
        if (sharePopup != null && sharePopup.isShow()) {
            sharePopup.dismiss();
            sharePopup = null;
            dismissLoading();
            return;
        }

        // The logo is fetched as a Bitmap; the success and failure paths each end the loading
        // state themselves.
        Glide.with(hostActivity).asBitmap().load(share.logo).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                Observable.create(new ObservableOnSubscribe<byte[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                        // Compression runs inside the Observable so it happens on the io thread
                        // chosen below; 32 is passed straight to BitmapUtils.compressToBytes.
                        e.onNext(BitmapUtils.compressToBytes(bitmap, 32));
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final byte[] bytes) {
                        dismissLoading();

                        // Tapping outside does not close the popup.
                        sharePopup = (ShareSelectPopupView) new XPopup.Builder(hostActivity)
                                .dismissOnTouchOutside(false).asCustom(new ShareSelectPopupView(hostActivity, true)).show();
                        sharePopup.setOnShareSelectListener(new ShareSelectPopupView.OnShareSelectListener() {
                            @Override
                            public void onShareSelected(String type) {
                                // Only the two labels below act; any other type leaves the popup
                                // open and shares nothing.
                                switch (type) {
                                    case "微信":
                                        // The popup is closed and forgotten before sharing, so the
                                        // next share press builds a new one rather than taking the
                                        // close branch above.
                                        sharePopup.dismiss();
                                        sharePopup = null;

                                        // WXSceneSession sends the page, with the compressed logo
                                        // bytes, to a WeChat chat.
                                        WxApiHelper.getInstance().shareWebpage(share.url, share.title,
                                                share.content, bytes, SendMessageToWX.Req.WXSceneSession);
                                        break;
                                    case "朋友圈":
                                        sharePopup.dismiss();
                                        sharePopup = null;

                                        // WXSceneTimeline posts the same page to the WeChat
                                        // Moments timeline.
                                        WxApiHelper.getInstance().shareWebpage(share.url, share.title,
                                                share.content, bytes, SendMessageToWX.Req.WXSceneTimeline);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached if compression throws; loading ends and no popup opens.
                        dismissLoading();
                        ToastUtils.show("分享失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // If the logo cannot load, no popup opens and loading ends here.
                dismissLoading();
                ToastUtils.show("获取分享数据失败，请重试");
            }
        });
    }
}
