/*
 * Lets the user edit a list of work entries (company, department, position) and send them back to
 * the server. loadWorkData stores the response in editData and builds items: one type-0 row per
 * bean, plus a trailing type-1 add row. Each type-0 row's text fields write edits straight into
 * its bean through TextWatchers. Add and delete change editData.work_data_list and items together
 * at matching indexes. The confirm button serializes the list with buildWorkJson and submits it;
 * on success, listeners are notified and the screen closes.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.BusinessCardWorkEditBean;
import com.yb315.skb.bean.BusinessCardWorkEditDataBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.entity.MultiTypeItem;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardWorkEditActivity extends BaseActivity {
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.rv_company_info)
    RecyclerView rv_company_info;

    private CompanyEditAdapter companyAdapter;
    /**
     * Rows for the adapter: every row before the last holds the bean at the same index in
     * work_data_list, and the last is the type-1 add row. deleteItem and addItem rely on this
     * alignment.
     */
    private List<MultiTypeItem> items = new ArrayList<MultiTypeItem>();

    /**
     * Server response, null until loadWorkData succeeds; its work_data_list is the list that gets
     * edited and submitted.
     */
    private BusinessCardWorkEditDataBean editData;

    public static void start(Context context) {
        Intent starter = new Intent(context, BusinessCardWorkEditActivity.class);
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
        registerKeyboardListener();
        setTitleAndBack("\u5de5\u4f5c\u8d44\u6599\u7f16\u8f91", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter must exist before setListeners attaches to it and before showItems notifies
        // it.
        initRecyclerView();
        setListeners();
        //加载数据
        loadWorkData();
    }

    /**
     * Section around the EditText that last gained focus, set by bindFocusListener; null until a
     * field has been focused.
     */
    private View focusedLayout;

    @Override
    protected void onKeyboardVisibilityChanged(boolean visible) {
        super.onKeyboardVisibilityChanged(visible);
        scrollToView(mRootView, focusedLayout);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_company_info.setLayoutManager(manager);
        companyAdapter = new CompanyEditAdapter(items);
        // A 10dp spacer above the rows and a 90dp spacer after the last one.
        companyAdapter.addHeaderView(createHeaderView());
        companyAdapter.addFooterView(createFooterView());
        rv_company_info.setAdapter(companyAdapter);
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_company_info.getParent(), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DensityUtils.dp2px(this, 10f);
        view.setLayoutParams(params);
        return view;
    }

    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_company_info.getParent(), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DensityUtils.dp2px(this, 90f);
        view.setLayoutParams(params);
        return view;
    }

    private void setListeners() {
        companyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes items, not counting the header, and the row type picks the
                // handler: type 0 rows handle delete, the type 1 row handles add.
                MultiTypeItem item = (MultiTypeItem) adapter.getData().get(position);
                switch (item.getItemType()) {
                    case 0:
                        handleDelete(view, position);
                        break;
                    case 1:
                        handleAdd(view, position);
                        break;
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
                //提交数据
                if (editData != null) {
                    // The beans already hold every edit, because the TextWatchers write into them
                    // as the user types.
                    submitWorkData(buildWorkJson(editData.work_data_list));
                } else {
                    // Nothing was loaded: submitting would send an empty list and wipe the entries.
                    ToastUtils.show("加载数据错误,请重新加载");
                }
                break;
        }
    }

    private void handleDelete(View view, int position) {
        switch (view.getId()) {
            // Only the delete control removes a row; any other child click on the row is ignored.
            case R.id.rl_del:
                deleteItem(position);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the same index from the bean list and from items to keep them aligned: deleting
     * index 1 of items [A, B, C, add] leaves [A, C, add], and the beans go from [A, B, C] to [A,
     * C].
     */
    private void deleteItem(int position) {
        if (editData != null) {
            editData.work_data_list.remove(position);
        }

        items.remove(position);
        // A full redraw rebinds every row, which reattaches the watchers to the beans at their new
        // positions.
        companyAdapter.notifyDataSetChanged();
    }

    private void handleAdd(View view, int position) {
        switch (view.getId()) {
            case R.id.ly_add:
                addItem(position);
                break;
            default:
                break;
        }
    }

    /**
     * Dereferences editData, so it expects a completed load. The blank bean is appended to
     * work_data_list and its row is inserted at position, the add row's index, pushing the add row
     * down. With items [A, B, add], position is 2, so the beans become [A, B, new] and items [A,
     * B, new, add].
     */
    private void addItem(int position) {
        BusinessCardWorkEditBean entity = new BusinessCardWorkEditBean();
        List<BusinessCardWorkEditBean> work_data_list = editData.work_data_list;
        if (work_data_list != null) {
            work_data_list.add(work_data_list.size(), entity);
        } else {
            // When the server sent no list, a new one is stored back on editData so buildWorkJson
            // sees the added entry.
            work_data_list = new ArrayList<>();
            work_data_list.add(entity);
            editData.work_data_list = work_data_list;
        }

        MultiTypeItem item = new MultiTypeItem(0, entity);
        items.add(position, item);
        companyAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds items from scratch; a null or empty list yields only the add row.
     */
    private void showItems(List<BusinessCardWorkEditBean> businessCardWorkEditBeanList) {
        items.clear();
        if (businessCardWorkEditBeanList != null && businessCardWorkEditBeanList.size() > 0) {
            for (BusinessCardWorkEditBean editBean : businessCardWorkEditBeanList) {
                items.add(new MultiTypeItem(0, editBean));
            }
        }
        // The add row shows no bean, so it carries an empty string as its data.
        items.add(new MultiTypeItem(1, ""));
        companyAdapter.notifyDataSetChanged();
    }

    private void loadWorkData() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().getWorkData()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardWorkEditDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardWorkEditDataBean model) {
                        mRootView.setVisibility(View.VISIBLE);
                        // Rows are built from the same bean objects stored here, so edits, adds
                        // and deletes made on screen are what gets submitted.
                        editData = model;
                        dismissLoading();
                        // A null model leaves items empty, so not even the add row appears.
                        if (model != null) {
                            showItems(model.work_data_list);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissLoading();
                        // Codes 300 through 399 show the server's message; any other code, such as
                        // 500, shows the fixed text.
                        if (errorCode >= 300 && errorCode < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        }
                    }
                }));
    }

    //将工作资料拼成JSON数组字符串
    private String buildWorkJson(List<BusinessCardWorkEditBean> beanList) {
        // Each bean becomes an object with company_name, dept_name and position_name, and empty
        // fields are sent as "". One bean with only company_name "X" gives
        // [{"company_name":"X","dept_name":"","position_name":""}]. A null or empty list returns
        // an empty string, not "[]".
        String json = "";
        JsonArray jsonArray = new JsonArray();

        if (beanList != null && beanList.size() > 0) {
            for (BusinessCardWorkEditBean editBean : beanList) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("company_name", StringUtils.isEmpty(editBean.company_name) ? "" : editBean.company_name);
                jsonObject.addProperty("dept_name", StringUtils.isEmpty(editBean.dept_name) ? "" : editBean.dept_name);
                jsonObject.addProperty("position_name", StringUtils.isEmpty(editBean.position_name) ? "" : editBean.position_name);
                jsonArray.add(jsonObject);
            }
            json = jsonArray.toString();
        }
        return json;
    }

    private void submitWorkData(String json) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().setWorkData(json)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean model) {
                        dismissLoading();
                        // Shows whatever message the server returned with the success response.
                        ToastUtils.show(model.msg);

                        // Two passes run one after the other, so every listener receives
                        // onEvent(0, null) before any of them receives refresh.
                        for (Object i : ListenerRegistry.getInstance().getListeners()) {
                            if (i instanceof ArticleChangeListener) {
                                ((ArticleChangeListener) i).onEvent(0, null);
                            }
                        }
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
        return R.layout.activity_business_card_work_info;
    }

    /**
     * Two row types share one adapter: type 0 inflates the entry editor and type 1 the add button,
     * chosen by the MultiTypeItem's type.
     */
    public class CompanyEditAdapter extends BaseMultiItemQuickAdapter<MultiTypeItem, BaseViewHolder> {

        public CompanyEditAdapter(List<MultiTypeItem> data) {
            super(data);
            addItemType(0, R.layout.item_business_card_work_edit);
            addItemType(1, R.layout.item_business_card_work_edit_add);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiTypeItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, MultiTypeItem item) {
            Object obj = item.getData();
            switch (holder.getItemViewType()) {
                case 0:
                    // Registers the delete control for the child-click listener set in
                    // setListeners.
                    holder.addOnClickListener(R.id.rl_del);
                    BusinessCardWorkEditBean bean = (BusinessCardWorkEditBean) obj;

                    RelativeLayout rl_company_name = holder.getView(R.id.rl_company_name);
                    EditText et_company_name = holder.getView(R.id.et_company_name);
                    LinearLayout ly_department_name = holder.getView(R.id.ly_department_name);
                    EditText et_department_name = holder.getView(R.id.et_department_name);
                    LinearLayout ly_position_name = holder.getView(R.id.ly_position_name);
                    EditText et_position_name = holder.getView(R.id.et_position_name);

                    // Focus listeners are replaced on every bind, so the stored section always
                    // belongs to the row the view now shows.
                    bindFocusListener(et_company_name, rl_company_name);
                    bindFocusListener(et_department_name, ly_department_name);
                    bindFocusListener(et_position_name, ly_position_name);

                    // 复用的输入框先移除之前绑定的监听
                    if (et_company_name.getTag() instanceof TextWatcher) {
                        et_company_name.removeTextChangedListener((TextWatcher) et_company_name.getTag());
                    }

                    if (et_department_name.getTag() instanceof TextWatcher) {
                        et_department_name.removeTextChangedListener((TextWatcher) et_department_name.getTag());
                    }

                    if (et_position_name.getTag() instanceof TextWatcher) {
                        et_position_name.removeTextChangedListener((TextWatcher) et_position_name.getTag());
                    }

                    // Text is set while no watcher is attached, so loading a recycled row's new
                    // values does not write them into the previous row's bean.
                    et_company_name.setText(bean.company_name);
                    et_department_name.setText(bean.dept_name);
                    et_position_name.setText(bean.position_name);

                    // Each watcher captures this bind's bean and stores the trimmed text after
                    // every change, so "  Acme " is kept as "Acme".
                    TextWatcher watcherCompany = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (bean != null) {
                                bean.company_name = s.toString().trim();
                            }
                        }
                    };

                    TextWatcher watcherDepartment = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (bean != null) {
                                bean.dept_name = s.toString().trim();
                            }
                        }
                    };

                    TextWatcher watcherPosition = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (bean != null) {
                                bean.position_name = s.toString().trim();
                            }
                        }
                    };

                    et_company_name.addTextChangedListener(watcherCompany);
                    et_department_name.addTextChangedListener(watcherDepartment);
                    et_position_name.addTextChangedListener(watcherPosition);

                    // The tag keeps the watcher so the next bind of this recycled view can remove
                    // it; otherwise old watchers would keep writing into other rows' beans.
                    et_company_name.setTag(watcherCompany);
                    et_department_name.setTag(watcherDepartment);
                    et_position_name.setTag(watcherPosition);

                    break;
                case 1:
                    // Registers the add button for the child-click listener, which routes it to
                    // handleAdd.
                    holder.addOnClickListener(R.id.ly_add);
                    break;
                default:
                    break;
            }
        }

        /**
         * Records the section around a field when that field gains focus; losing focus leaves the
         * record unchanged.
         */
        private void bindFocusListener(EditText editView, final View layout) {
            editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusedLayout = layout;
                    }
                }
            });
        }
    }

}
