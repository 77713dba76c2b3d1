/*
 * Shows the business card skins fetched from the server in a three-column grid, lets the user
 * highlight one, and either opens a preview of it or submits it. loadSkinList fills skinList and
 * marks each skin flagged is_select == 1 as both highlighted and in use. Tapping a cell rewrites
 * selectedMap to hold just that id and redraws the grid. The confirm button reads the highlighted
 * id back out of selectedMap and sends it with submitSkin. On success that call records the id in
 * selectedSkinId, has registered ArticleChangeListeners refresh, and closes the screen.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.BusinessCardSkinBean;
import com.yb315.skb.bean.BusinessCardSkinDataBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改名片模板
 */
public class BusinessCardSkinSelectActivity extends BaseActivity{

    /**
     * Filled in by the generated binding class; loadSkinList makes this view visible once the skin
     * list arrives.
     */
    @BindView(R.id.root_view)
    RelativeLayout root_view;
    @BindView(R.id.rv_select_model)
    RecyclerView rv_select_model;

    private SelectModelAdapter skinAdapter;
    /**
     * Backs the adapter; loadSkinList replaces this reference with the server's list, and
     * getSelectedSkin searches whichever list it holds.
     */
    private List<BusinessCardSkinBean> skinList = new ArrayList<>();

    /**
     * Maps skin id to a highlighted flag; the grid shows the check overlay on a cell whose id maps
     * to true.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * Id of the skin in use, -1 until loaded; it drives the bt_use marker, kept apart from the
     * user's pending highlight in selectedMap.
     */
    private int selectedSkinId = -1;

    /**
     * Opens the screen with no extras; everything it shows comes from the network.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BusinessCardSkinSelectActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);//设置状态栏颜色
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("\u9009\u62e9\u540d\u7247\u6a21\u677f", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightTextAndClick("\u9884\u89c8", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview receives the bean whose id matches the current highlight, looked up in
                // skinList.
                BusinessCardSkinBean businessCardBean = getSelectedSkin();
                BusinessCardSkinPreviewActivity.start(BusinessCardSkinSelectActivity.this, businessCardBean);
            }
        });
        // The adapter must exist before setListeners attaches to it and before loadSkinList's
        // callback calls replaceData on it.
        initRecyclerView();
        setListeners();
        //加载数据
        loadSkinList();
    }

    private void initRecyclerView() {
        // Three columns stacked vertically; each cell's size is fixed in SelectModelViewHolder to
        // a third of the screen width.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_select_model.setLayoutManager(layoutManager);
        skinAdapter = new SelectModelAdapter(skinList);
        // The header is a 5dp spacer above the grid and the footer a 90dp spacer after it, both
        // from the same placeholder layout.
        skinAdapter.addHeaderView(createHeaderView());
        skinAdapter.addFooterView(createFooterView());
        rv_select_model.setAdapter(skinAdapter);
    }

    private View createHeaderView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // exist and can be resized before the adapter takes the view.
        View view = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_select_model.getParent(), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DensityUtils.dp2px(this, 5f);
        view.setLayoutParams(params);
        return view;
    }

    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_select_model.getParent(), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DensityUtils.dp2px(this, 90f);
        view.setLayoutParams(params);
        return view;
    }

    private void setListeners() {
        skinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, not counting the header, so it maps
                // straight to a skin bean.
                BusinessCardSkinBean data = (BusinessCardSkinBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.root_view:
                        // Only taps on a cell's root view change the highlight.
                        selectSkin(data.id);
                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R.id.bt_sure)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                //调用修改方法
                int skinId = getSelectedSkinId();
                // -1: no skin is highlighted, so there is nothing to submit.
                if (skinId != -1) {
                    submitSkin(skinId);
                }
                break;
        }
    }

    /**
     * Null-safe lookup: an id missing from the map counts as not selected instead of failing on
     * unboxing.
     */
    private boolean isSkinSelected(int skinId) {
        Boolean aBoolean = selectedMap.get(skinId);
        return aBoolean != null && aBoolean.booleanValue();
    }

    /**
     * Clearing first keeps a single highlighted id, so tapping skin 7 after skin 3 leaves only
     * {7=true}. The full redraw moves the overlay from the old cell to the new one.
     */
    private void selectSkin(int skinId) {
        selectedMap.clear();
        selectedMap.put(skinId, true);
        skinAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the map for entries flagged true and returns the key of the last one visited, or -1
     * when the map is empty. With the single entry selectSkin leaves, the result is that entry's
     * key.
     */
    private int getSelectedSkinId() {
        int id = -1;
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            if (isSkinSelected(entry.getKey())) {
                id = entry.getKey();
            }
        }
        return id;
    }

    /**
     * Returns null when no bean's id matches, including when the list is null or empty.
     */
    private BusinessCardSkinBean getSelectedSkin() {
        int skinID = getSelectedSkinId();
        if (skinList != null && skinList.size() > 0) {
            for (BusinessCardSkinBean skinBean : skinList) {
                if (skinID == skinBean.id) {
                    return skinBean;
                }
            }
        }
        return null;
    }

    /**
     * Shows the loading indicator and runs the request on the threads set by RxSchedulers. The
     * subscription is handed to addDisposable, and both callbacks dismiss the indicator.
     */
    public void loadSkinList() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().getSkinList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardSkinDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardSkinDataBean model) {
                        dismissLoading();
                        root_view.setVisibility(View.VISIBLE);
                        // skinList is reassigned, so getSelectedSkin searches the server's list
                        // rather than the one given to the adapter's constructor.
                        skinList = model.skin_list;
                        if (skinList != null && skinList.size() > 0) {
                            for (BusinessCardSkinBean skinBean : skinList) { // 默认选中当前使用的模板
                                if (skinBean.is_select == 1) {
                                    // A preselected skin is both highlighted and marked in use, so
                                    // confirming without tapping sends that same id again.
                                    selectedMap.put(skinBean.id, true);
                                    selectedSkinId = skinBean.id;
                                }
                            }
                        }
                        // Called after the markers are set, so the first bind of each cell already
                        // shows them.
                        skinAdapter.replaceData(skinList);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissLoading();
                        // Codes 300 through 399 show the server's own message; for example, 301
                        // shows msg, while 500 shows the fixed text.
                        if (errorCode >= 300 && errorCode < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        }
                    }
                }));
    }

    /**
     * No local state changes until the server accepts the id; on failure the highlight stays and
     * the screen remains open for another try.
     */
    public void submitSkin(int skinId) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().setSkin(skinId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean model) {
                        dismissLoading();
                        selectedSkinId = skinId;
                        skinAdapter.notifyDataSetChanged();
                        // Registry entries are plain Objects, so each is type-checked and only
                        // ArticleChangeListener instances get refresh.
                        for (Object i : ListenerRegistry.getInstance().getListeners()) {
                            if (i instanceof ArticleChangeListener) {
                                ((ArticleChangeListener) i).refresh();
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissLoading();
                        if (errorCode >= 300 && errorCode < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_skin_select;
    }

    /**
     * Declares SelectModelViewHolder as its holder type, so every cell gets the fixed sizing done
     * in that constructor.
     */
    public class SelectModelAdapter extends BaseQuickAdapter<BusinessCardSkinBean, SelectModelAdapter.SelectModelViewHolder> {

        public SelectModelAdapter(List<BusinessCardSkinBean> businessCardSkinBeanList) {
            super(R.layout.item_business_card_select_skin, businessCardSkinBeanList);
        }

        @Override
        protected void convert(SelectModelViewHolder helper, BusinessCardSkinBean item) {
            bindSkin(helper, item);
        }

        protected void bindSkin(SelectModelViewHolder holder, BusinessCardSkinBean item) {
            // Registers root_view for the child-click listener set in setListeners; without it,
            // taps on a cell would not reach selectSkin.
            holder.addOnClickListener(R.id.root_view);
            // There are two independent markers: the overlay follows the pending highlight and
            // bt_use follows the skin in use. After the user taps a different skin, they sit on
            // different cells.
            holder.setVisible(R.id.iv_photo_selected, isSkinSelected(item.id));
            holder.setVisible(R.id.bt_use, selectedSkinId == item.id);
            RoundedImageView tplImg = holder.getView(R.id.iv_photo);
            // Loads the small template image, showing a gray color while it loads.
            ImageLoader.getInstance().loadWithPlaceholder(BusinessCardSkinSelectActivity.this, tplImg, item.tpl_img_small, R.color.gray_D1D1D1);
        }

        public class SelectModelViewHolder extends BaseViewHolder {
            public SelectModelViewHolder(View view) {
                super(view);
                RoundedImageView tplImg = view.findViewById(R.id.iv_photo);
                // Cell width is a third of the screen minus 10dp. On a 1080px screen where 10dp is
                // 30px, (1080 - 30) / 3 = 350px, and the height is (int)(350 * 1.6481481481481481)
                // = 576px.
                int width = (DensityUtils.getScreenWidth(BusinessCardSkinSelectActivity.this) - DensityUtils.dp2px(BusinessCardSkinSelectActivity.this, 10F)) / 3;
                // 三列等宽，高度按模板图片比例计算
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int) (width * 1.6481481481481481));
                tplImg.setLayoutParams(layoutParams);
                RoundedImageView iv_photo_selected = view.findViewById(R.id.iv_photo_selected);
                // The selection overlay shares the same params object, so it matches the image's
                // size exactly.
                iv_photo_selected.setLayoutParams(layoutParams);
            }
        }
    }
}
