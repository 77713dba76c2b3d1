/*
 * Shows the article labels in a four-column grid and lets the user add or delete them through the
 * server. initData() builds the adapter, hooks its delete-icon clicks, hides the content and
 * starts loading. The content is shown only once a load succeeds. Adding goes through a text
 * dialog and deleting through a confirm dialog. Each request shows a loading indicator, maps error
 * codes the same way, and on success updates the adapter and then notifies every
 * ArticleChangeListener found in ListenerRegistry.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.ContentCenterPopup;
import com.yb315.skb.ui.dialog.LabelEditDialog;

import java.util.List;

/**
 * Description: 标签管理
 */
public class LabelManagerActivity extends BaseActivity {

    /**
     * Page content, kept GONE until loadLabels() succeeds, so a failed load leaves it hidden.
     */
    @BindView(R.id.root_view)
    LinearLayout root_view;

    @BindView(R.id.rv_label)
    RecyclerView rv_label;

    /**
     * Created in initRecyclerView() with no data; every list change in this screen goes through
     * it.
     */
    private LabelAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, LabelManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label_manager;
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
        setTitleAndBack("标签管理", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Order matters. The adapter is created here and initListeners() sets its
        // listener, so swapping these calls dereferences a null adapter.
        initRecyclerView();
        initListeners();
        setRootVisible(false);
        loadLabels();
    }

    @OnClick({R.id.tv_label_add})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_label_add) {
            showAddDialog();
        }
    }

    private void setRootVisible(boolean isVisible) {
        root_view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's own list, so this is the same instance that
                // removeLabel() later takes out.
                LabelBean labelBean = (LabelBean) adapter.getData().get(position);

                int id = view.getId();
                if (id == R.id.iv_label_del) {
                    showDeleteDialog(labelBean);
                }
            }
        });
    }

    private void initRecyclerView() {
        // Passing null starts the adapter with an empty list.
        adapter = new LabelAdapter(null);

        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rv_label.setLayoutManager(manager);
        rv_label.setAdapter(adapter);
    }

    private void setLabels(List<LabelBean> list) {
        adapter.replaceData(list);
    }

    private void addLabelToList(LabelBean label) {
        // Inserting at index size appends, so a new label appears last in the grid.
        adapter.addData(adapter.getData().size(), label);
    }

    private void removeLabel(LabelBean label) {
        // remove(Object) matches by equals; the bean came from this same list, so it is found.
        adapter.getData().remove(label);
        // Rebinds the whole grid after the removal.
        adapter.notifyDataSetChanged();
    }

    private void showAddDialog() {
        LabelEditDialog labelEditPopup = new LabelEditDialog(this);
        labelEditPopup.setOnLabelEditPopupListener(new LabelEditDialog.OnLabelEditListener() {
            @Override
            public void onLabelConfirmed(String label) {
                // Null or empty text sends no request.
                if (!StringUtils.isEmpty(label)) {
                    addLabel(label);
                }
            }
        });
        new XPopup.Builder(this)
                .asCustom(labelEditPopup)
                .show();
    }

    private void showDeleteDialog(final LabelBean labelBean) {
        ContentCenterPopup deleteDialog = new ContentCenterPopup(this, "删除标签", "确认要删除该标签？");
        deleteDialog.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                deleteLabel(labelBean);
            }

            @Override
            public void onCancel() {
            }
        });
        new XPopup.Builder(this)
                .asCustom(deleteDialog)
                .show();
    }

    public void loadLabels() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().getArticleLabels()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<LabelDataBean>() {
                    @Override
                    public void onSuccess(LabelDataBean labelDataBean) {
                        dismissLoading();
                        //显示有数据的布局
                        setRootVisible(true);
                        // Replaces whatever the adapter held with the server's list.
                        setLabels(labelDataBean.label_list);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        dismissLoading();
                        // For codes 300 to 399 the server's errMsg is shown, e.g. 302; any other
                        // code, such as 500, shows the generic retry message.
                        if (errCode >= 300 && errCode < 400) {
                            ToastUtils.show(errMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));


    }

    public void addLabel(String title) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().addArticleLabel(title)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<LabelBean>() {
                    @Override
                    public void onSuccess(LabelBean labelBean) {
                        dismissLoading();
                        // The label returned by the server is appended rather than the typed
                        // title, so it carries server fields such as id and allow_del.
                        addLabelToList(labelBean);

                        // Every registered object is checked, and only ArticleChangeListener
                        // instances are told, each with 0 as the first argument.
                        for (Object obj : ListenerRegistry.getInstance().getListeners()) {
                            if (obj instanceof ArticleChangeListener) {
                                ArticleChangeListener listener = (ArticleChangeListener) obj;
                                listener.onLabelAdded(0, labelBean);
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        dismissLoading();
                        if (errCode >= 300 && errCode < 400) {
                            ToastUtils.show(errMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));

    }

    public void deleteLabel(final LabelBean labelBean) {
        showLoading();
        // Deletion is keyed by the label's id, and the local list changes only after the server
        // reports success.
        addDisposable(RetrofitClient.getInstance().getService().deleteArticleLabel(labelBean.id)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean) {
                        dismissLoading();
                        // labelBean is the instance captured when the confirm dialog was opened.
                        removeLabel(labelBean);

                        for (Object obj : ListenerRegistry.getInstance().getListeners()) {
                            if (obj instanceof ArticleChangeListener) {
                                ArticleChangeListener listener = (ArticleChangeListener) obj;
                                listener.onLabelRemoved(0, labelBean);
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        dismissLoading();
                        if (errCode >= 300 && errCode < 400) {
                            ToastUtils.show(errMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Binds each LabelBean to item_edit_label through bindLabel(), using its own holder type to
     * set the label padding.
     */
    public class LabelAdapter extends BaseQuickAdapter<LabelBean, LabelAdapter.LabelViewHolder> {

        public LabelAdapter(List<LabelBean> data) {
            super(R.layout.item_edit_label, data);
        }

        protected void bindLabel(LabelViewHolder labelViewHolder, LabelBean labelBean) {
            // Routes taps on the delete icon to the child-click listener set in
            // initListeners().
            labelViewHolder.addOnClickListener(R.id.iv_label_del);

            TextView tv_label = labelViewHolder.getView(R.id.tv_label);
            tv_label.setText(labelBean.name);

            // The delete icon's visibility follows allow_del == 1, so only labels the server marks
            // with 1 show it and can be deleted here.
            labelViewHolder.setGone(R.id.iv_label_del, labelBean.allow_del == 1);
        }

        @Override
        protected void convert(LabelViewHolder holder, LabelBean o) {
            bindLabel(holder, o);
        }

        class LabelViewHolder extends BaseViewHolder {

            public LabelViewHolder(View view) {
                super(view);

                // 12dp is converted to pixels for the current density on both sides.
                TextView tv_label = view.findViewById(R.id.tv_label);
                // 只设置水平方向的 padding
                tv_label.setPadding(DensityUtils.dp2px(mContext, 12.0F), 0, DensityUtils.dp2px(mContext, 12.0F), 0);
            }
        }
    }

}
