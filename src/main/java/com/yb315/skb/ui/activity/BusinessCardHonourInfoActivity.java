/*
 * Loads, shows and edits a business card's honour-title certification: an identity-card block, one
 * row per honour title with a horizontal picture strip, and either an add row or the audit result.
 * loadData fetches the record and tags every record, honour and picture bean with a random
 * localUuid. updateHonourList then flattens it into typed rows for HonourInfoAdapter, and each
 * honour row hosts a HonourInfoContainerAdapter built by buildPicItems. Text watchers and click
 * handlers write straight into the shared auditData beans, so the row list and the bean tree must
 * be changed together. A picked image goes through onActivityResult to uploadImage, and
 * pendingItemUuid and pendingPicUuid, set before the picker opens, tell updateUploadedPic which
 * bean receives the uploaded URLs.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.BusinessCardHonorAuditBean;
import com.yb315.skb.bean.BusinessCardHonorAuditDataBean;
import com.yb315.skb.bean.BusinessCardHonorAuditPicBean;
import com.yb315.skb.bean.BusinessCardHonorAuditResBean;
import com.yb315.skb.bean.UploadBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.image.GlideImageEngine;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.entity.HonourInfoItem;
import com.yb315.skb.ui.entity.HonourPicItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BusinessCardHonourInfoActivity extends BaseActivity {

    @BindView(R.id.rv_honour_info)
    RecyclerView rv_honour_info;

    @BindView(R.id.bt_sure_edit)
    Button bt_sure_edit;

    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    /**
     * Outer list adapter, created in initRecyclerView over the items list; every change below
     * edits items and then calls notifyDataSetChanged on it.
     */
    private HonourInfoAdapter adapter;
    /**
     * Rows of the outer list, by type: 0 is the identity block holding the whole record, 1 is one
     * honour bean, 2 is the add row, 3 is the audit result. updateHonourList rebuilds it, and
     * addHonour and removeHonour change it in place.
     */
    private List<HonourInfoItem> items = new ArrayList<>();
    /**
     * Last honour-title field that gained focus, set through bindFocusListener; it stays null
     * until one is focused, because the name and identity-card fields never register it.
     */
    private View focusedView;
    /**
     * localUuid of the bean that the next uploaded image belongs to: either the record itself
     * (identity-card photo) or one honour. It must be set before openPictureSelector is called.
     */
    private String pendingItemUuid = "";
    /**
     * localUuid of the honour picture to replace; an empty string means the upload is appended as
     * a new picture. The identity-card path ignores it.
     */
    private String pendingPicUuid = "";
    /**
     * Record fetched by loadData. Every edit writes into it and submitHonour reads from it; it is
     * null until the request succeeds, and stays null if the server returns no data.
     */
    private BusinessCardHonorAuditDataBean auditData;
    /**
     * Current screen mode, first read from the EXTRA_IS_EDIT extra. Binding code reads it on every
     * bind, so changing it only shows after the rows are rebound.
     */
    private boolean isEditMode;

    /**
     * One watcher instance shared by every bind of the identity-card field; it copies the trimmed
     * text into auditData.id_card after each change.
     */
    private TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged( Editable editable) {
            // The guard covers changes made before loadData has stored a record. Unlike the
            // honour-title watcher, an empty field is stored here as an empty string.
            if (auditData != null) {
                auditData.id_card = editable.toString().trim();
            }
        }
    };

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged( Editable editable) {
            // Same rule as the identity-card watcher: trimmed text, empty allowed, ignored while
            // no record is loaded.
            if (auditData != null) {
                auditData.name = editable.toString().trim();
            }
        }
    };

    /**
     * Launches the screen; isEdit chooses the starting mode and is passed under the same
     * EXTRA_IS_EDIT key that initData reads.
     */
    public static void start(Context context, boolean isEdit) {
        Intent intent = new Intent(context, BusinessCardHonourInfoActivity.class);
        intent.putExtra("EXTRA_IS_EDIT", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Status bar gets the screen's blue colour, and fitsSystemWindows keeps the content below
        // it.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        registerKeyboardListener();

        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The mode must be known before any row is built, because updateHonourList and both
        // adapters' convert methods branch on it.
        isEditMode = getIntent().getBooleanExtra("EXTRA_IS_EDIT", false);
        updateEditMode(isEditMode);

        // initRecyclerView creates the adapter, which setupItemClickListener needs, so these two must
        // stay in this order.
        initRecyclerView();
        setupItemClickListener();
        // The request runs asynchronously; until it succeeds the list is empty and auditData is
        // null.
        loadData();
    }

    /**
     * Only the title bar text and the button label change here; the rows are rebuilt separately
     * through updateHonourList.
     */
    private void updateEditMode(boolean isEdit) {
        if (isEdit) {
            setTitleAndBack("荣誉称号认证编辑", false);
            bt_sure_edit.setText("提交认证");
        } else {
            setTitleAndBack("荣誉称号认证", false);
            bt_sure_edit.setText("编辑荣誉资料");
        }
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean visible) {
        super.onKeyboardVisibilityChanged(visible);
        // Keeps the last focused honour-title field in view when the keyboard opens or closes;
        // focusedView is null when no such field has been focused yet.
        scrollToView(mRootView, focusedView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_honour_info;
    }

    /**
     * Rebuilds every row from the record and refreshes the whole list. Example: two honours in
     * edit mode give identity, honour, honour, add (4 rows); the same data in view mode with an
     * audit_res gives identity, honour, honour, result. A null record leaves the list empty.
     */
    private void updateHonourList(BusinessCardHonorAuditDataBean data) {
        items.clear();
        if (data != null) {
            // The identity row carries the whole record bean, which is the same object as
            // auditData when called from loadData or onClick.
            items.add(new HonourInfoItem(0, data));

            List<BusinessCardHonorAuditBean> list = data.honor_list;
            if (list != null && list.size() > 0) {
                for (BusinessCardHonorAuditBean bean : list) {
                    items.add(new HonourInfoItem(1, bean));
                }
            }

            // Edit mode ends with the add row, view mode with the audit result (when one came),
            // never both.
            if (isEditMode) {
                items.add(new HonourInfoItem(2, ""));
            }

            if (!isEditMode && data.audit_res != null) {
                items.add(new HonourInfoItem(3, data.audit_res));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Vertical list over the items list, with one fixed spacer footer after the rows.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_honour_info.setLayoutManager(layoutManager);

        adapter = new HonourInfoAdapter(items);
        // The footer sits after the data rows, so the click positions handed to
        // setupItemClickListener still index straight into items.
        adapter.addFooterView(createFooterView());
        rv_honour_info.setAdapter(adapter);
    }

    /**
     * The same button has two jobs: in view mode a click switches to edit mode, and in edit mode a
     * click submits. loadData enables the button.
     */
    @OnClick({R.id.bt_sure_edit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure_edit: // 确定编辑
                if (isEditMode) {
                    // Sends the relative id_card_pic URL stored by updateUploadedPic, not the
                    // complete one, plus the honour list serialised by buildHonourJson.
                    submitHonour(auditData.name, auditData.id_card, auditData.id_card_pic, buildHonourJson(auditData.honor_list));
                } else {
                    isEditMode = true;
                    updateEditMode(isEditMode);
                    // The rows must be rebuilt, not just refreshed, because edit mode drops the
                    // audit-result row and adds the add row.
                    updateHonourList(auditData);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Child clicks arrive only for views registered with addOnClickListener in
     * HonourInfoAdapter.convert; position indexes the adapter's data, which is the items list.
     */
    private void setupItemClickListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HonourInfoItem item = (HonourInfoItem) adapter.getData().get(position);
                switch (item.getItemType()) {
                    case 0: // 身份证
                        // Records the record's own uuid so that a finished upload is written into
                        // the identity-card photo fields.
                        pendingItemUuid = ((BusinessCardHonorAuditDataBean) item.getData()).localUuid;
                        onIdCardClick(view, position);
                        break;
                    case 1: // 荣誉称号
                        // Honour rows register only their delete button for child clicks; picture
                        // taps are handled inside the picture strip.
                        onDeleteHonourClick(view, position);
                        break;
                    case 2: // 添加荣誉称号
                        onAddHonourClick(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only the photo button of the identity block opens the picker, without cropping.
     */
    private void onIdCardClick(View view, int position) {
        if (view.getId() == R.id.bt_open_id_card_img) {
            openPictureSelector(false);
        }
    }

    private void onDeleteHonourClick(View view, int position) {
        if (view.getId() == R.id.rl_del) {
            removeHonour(position);
        }
    }

    /**
     * Removes the honour from the row list and from auditData.honor_list together, so the next
     * submit no longer includes it.
     */
    private void removeHonour(int position) {
        // the identity card item comes first, so honour indexes are shifted by one
        if (auditData != null ) {
            // Example: rows identity, honour A, honour B, add; tapping delete on B (row 2) removes
            // honor_list index 1.
            auditData.honor_list.remove(position -1);
        }

        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void onAddHonourClick(View view, int position) {
        if (view.getId() == R.id.ly_add) {
            addHonour(position);
        }
    }

    /**
     * Inserts a blank honour just above the add row. position is the add row's index, so the add
     * row moves down by one; e.g. rows identity, A, add with position 2 give identity, A, new,
     * add.
     */
    private void addHonour(int position) {
        BusinessCardHonorAuditBean bean = new BusinessCardHonorAuditBean();
        // A fresh uuid lets pictures uploaded for this honour find it in updateUploadedPic; its
        // title stays unset until the user types.
        bean.localUuid = UUID.randomUUID().toString();
        HonourInfoItem item = new HonourInfoItem(1, bean);

        List<BusinessCardHonorAuditBean> list = auditData.honor_list;
        if (list != null) {
            // Appends at the end of honor_list, which matches the row order because the new row
            // goes last among the honour rows.
            list.add(list.size(), bean);
        } else {
            List<BusinessCardHonorAuditBean> newList = new ArrayList<>();
            newList.add(bean);
            auditData.honor_list = newList;
        }
        // Inserting at the add row's index keeps the row order equal to honor_list order plus the
        // leading identity row.
        items.add(position, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only a successful CHOOSE_REQUEST result is handled, and only its first image, because the
     * picker runs in single-selection mode.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList == null || selectList.size() <= 0) {
                        return;
                    }

                    LocalMedia cameraMedia = selectList.get(0);
                    // The picker is always asked to compress, so only the compressed file is
                    // uploaded; a result without one shows a retry toast instead of sending the
                    // original file.
                    if (cameraMedia.isCompressed()) {
                        String path = cameraMedia.getCompressPath();
                        File cameraFile = new File(path);
                        // A missing compressed file ends here with a toast, and nothing is
                        // uploaded.
                        if (!cameraFile.exists()) {
                            ToastUtils.show("图片不存在，请重新选择");
                            return;
                        }

                        uploadImage(cameraFile);
                    } else {
                        ToastUtils.show("图片裁剪压缩失败，请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the image-only, single-selection, compressed picker whose result returns to
     * onActivityResult. A true isCrop adds a 1:1 crop; every call in this class passes false.
     */
    private void openPictureSelector(boolean isCrop) {
        //参数很多，根据需要添加
        if (isCrop) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_my_style)//主题样式设置
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)//多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .enableCrop(isCrop)// 是否裁剪;
                    .withAspectRatio(1, 1)// 裁剪比例
                    .compress(true)// 是否压缩 true or false
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_my_style)//主题样式设置
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)//多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .compress(true)// 是否压缩 true or false
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
        }
    }

    /**
     * Uploads one image and routes the returned URLs to the bean named by the pending uuids. The
     * loading dialog's dismiss listener calls disposeAll, the same base-class store this request
     * is added to through addDisposable.
     */
    private void uploadImage(File file) {
        showLoadingWithListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                disposeAll();
            }
        });

        List<MultipartBody.Part> list = new ArrayList<>();
        MediaType mThumbMediaType =MediaType.parse("multipart/form-data");
        RequestBody mThumbFileBody =RequestBody.create(mThumbMediaType, file);
        // A single multipart part named "file", carrying the file's own name and its bytes.
        list.add(MultipartBody.Part.createFormData("file", file.getName(), mThumbFileBody));

        addDisposable(RetrofitClient.getInstance()
                .getService()
                .uploadImage(list)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<UploadBean>() {
                    @Override
                    public void onSuccess(UploadBean data) {
                        dismissLoading();

                        // Reads the pending uuid fields at the moment the response arrives, and
                        // passes them in as parameters that shadow those fields.
                        updateUploadedPic(pendingItemUuid, pendingPicUuid, data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        // Codes from 300 to 399 show the server's message, and any other code
                        // shows a generic upload-failed toast; the other two requests use the same
                        // split.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("上传失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Writes the upload result into the bean whose localUuid matches. Because the row beans are
     * the same objects as those in auditData, the data later submitted changes too. Rows of type 2
     * and 3 are skipped.
     */
    private void updateUploadedPic(String pendingItemUuid, String pendingPicUuid, UploadBean data) {
        for (HonourInfoItem honourInfoItem : adapter.getData()) {
            switch (honourInfoItem.getItemType()) {
                case 0:
                    BusinessCardHonorAuditDataBean auditDataBean = (BusinessCardHonorAuditDataBean) honourInfoItem.getData();
                    if (pendingItemUuid.equals(auditDataBean.localUuid)) {
                        // complete_id_card_pic is what convert displays, and id_card_pic is what
                        // onClick submits.
                        auditDataBean.complete_id_card_pic = data.complete_url;
                        auditDataBean.id_card_pic = data.url;
                    }
                    break;

                case 1:
                    BusinessCardHonorAuditBean honourBean = (BusinessCardHonorAuditBean) honourInfoItem.getData();
                    List<BusinessCardHonorAuditPicBean> picList = honourBean.pic_list;
                    // Example: an honour with two pictures and an empty pendingPicUuid gets a
                    // third picture appended; with a picture's uuid, only that picture's URLs and
                    // size change.
                    if (pendingItemUuid.equals(honourBean.localUuid)) {
                        // no picture uuid means a new picture is appended, otherwise the matching one is replaced
                        if (StringUtils.isEmpty(pendingPicUuid)) {
                            BusinessCardHonorAuditPicBean picBean = new BusinessCardHonorAuditPicBean();
                            picBean.localUuid = UUID.randomUUID().toString();
                            picBean.complete_pic = data.complete_url;
                            picBean.pic = data.url;
                            picBean.pic_h = data.height;
                            picBean.pic_w = data.width;
                            if (picList != null) {
                                picList.add(picList.size(), picBean);
                            } else {
                                List<BusinessCardHonorAuditPicBean> list = new ArrayList<>();
                                list.add(picBean);
                                honourBean.pic_list = list;
                            }
                        } else {
                            // This branch runs only after a tap on an existing picture, whose bean
                            // came from this pic_list.
                            for (BusinessCardHonorAuditPicBean picBean : picList) {
                                if (pendingPicUuid.equals(picBean.localUuid)) {
                                    picBean.complete_pic = data.complete_url;
                                    picBean.pic = data.url;
                                    picBean.pic_h = data.height;
                                    picBean.pic_w = data.width;
                                }
                            }
                        }
                    }
                    break;

            }
        }
        // The full refresh rebinds every honour row, which rebuilds its picture strip through
        // buildPicItems and replaceData.
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflated against the list's parent so the layout params exist, not attached, then forced to
     * 90dp high.
     */
    private View createFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.item_stance_view, (ViewGroup) rv_honour_info.getParent(), false);
        ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 90f);
        footerView.setLayoutParams(layoutParams);
        return footerView;
    }

    /**
     * Outer list adapter; the four row types map to the layouts registered in its constructor,
     * matching the types updateHonourList assigns.
     */
    public class HonourInfoAdapter extends BaseMultiItemQuickAdapter<HonourInfoItem, BaseViewHolder> {

        public HonourInfoAdapter(List<HonourInfoItem> data) {
            super(data);
            addItemType(0, R.layout.item_business_card_honour_info_identity_card); // 身份证信息
            addItemType(1, R.layout.item_business_card_honour_info_container); // 荣誉称号项
            addItemType(2, R.layout.item_business_card_honour_info_add); // 添加荣誉称号
            addItemType(3, R.layout.item_business_card_honour_info_validation_tips); // 认证提示信息
        }

        /**
         * Bind output depends on isEditMode as well as the item, which is why mode changes rebuild
         * and refresh the rows.
         */
        @Override
        protected void convert(BaseViewHolder helper, HonourInfoItem item) {
            Object data = item.getData();

            switch (helper.getItemViewType()) {
                case 0: // 身份证
                    // Identity rows are bound only when the item carries a record bean; any other
                    // payload leaves the row as inflated.
                    if (data instanceof BusinessCardHonorAuditDataBean) {
                        helper.addOnClickListener(R.id.bt_open_id_card_img);

                        BusinessCardHonorAuditDataBean bean = (BusinessCardHonorAuditDataBean) data;
                        // BaseViewHolder.setGone shows the view when the flag is true, so the
                        // photo button appears only in edit mode.
                        helper.setGone(R.id.bt_open_id_card_img, isEditMode);

                        ImageView iv_card_pic = helper.getView(R.id.iv_card_pic);
                        EditText et_name = helper.getView(R.id.et_name);
                        TextView tv_name = helper.getView(R.id.tv_name);
                        EditText et_identity_card_code = helper.getView(R.id.et_identity_card_code);
                        TextView tv_identity_card_code = helper.getView(R.id.tv_identity_card_code);
                        // The check uses the relative URL while the image shown is the complete
                        // one; updateUploadedPic always sets both together.
                        if (!StringUtils.isEmpty(bean.id_card_pic)) {
                            ImageLoader.getInstance().loadWithPlaceholder(BusinessCardHonourInfoActivity.this,
                                    iv_card_pic,
                                    bean.complete_id_card_pic,
                                    R.color.gray_D1D1D1);
                        }

                        // Each value has an EditText for edit mode and a TextView for view mode;
                        // both always get the same text.
                        et_name.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                        tv_name.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                        et_identity_card_code.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                        tv_identity_card_code.setVisibility(isEditMode ? View.GONE : View.VISIBLE);

                        et_name.setText(bean.name);
                        tv_name.setText(bean.name);
                        // The shared watcher may already be attached from an earlier bind, in
                        // which case the setText above writes the same value back into auditData.
                        et_name.addTextChangedListener(nameWatcher);

                        et_identity_card_code.setText(bean.id_card);
                        tv_identity_card_code.setText(bean.id_card);
                        et_identity_card_code.addTextChangedListener(idCardWatcher);
                    }
                    break;
                case 1: // 荣誉称号
                    helper.addOnClickListener(R.id.rl_del);
                    // Delete button shown only in edit mode.
                    helper.setGone(R.id.rl_del, isEditMode);

                    BusinessCardHonorAuditBean honour = (BusinessCardHonorAuditBean) data;
                    RecyclerView rv_honour_pic = helper.getView(R.id.rv_honour_pic);

                    EditText et_honour_name = helper.getView(R.id.et_honour_name);
                    TextView tv_honour_name = helper.getView(R.id.tv_honour_name);
                    et_honour_name.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    tv_honour_name.setVisibility(isEditMode ? View.GONE : View.VISIBLE);

                    // The tag holds the watcher from this view's previous bind. Removing it before
                    // setText stops the new title from being written into the honour bean that the
                    // recycled view showed before.
                    if (et_honour_name.getTag() instanceof TextWatcher) {
                        et_honour_name.removeTextChangedListener((TextWatcher) et_honour_name.getTag());
                    }

                    et_honour_name.setText(honour.title);
                    tv_honour_name.setText(honour.title);
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged( Editable editable) {
                            // An empty field is not stored, so clearing the title keeps the last
                            // non-empty one in the bean. The captured honour is this bind's bean.
                            if (!TextUtils.isEmpty(editable) && honour != null) {
                                honour.title = editable.toString().trim();
                            }
                        }
                    };

                    et_honour_name.addTextChangedListener(watcher);
                    // Kept in the tag so that the next bind can detach it.
                    et_honour_name.setTag(watcher);
                    // The focus target is the title field itself, for scrolling when the keyboard
                    // changes.
                    bindFocusListener(et_honour_name, et_honour_name);

                    // The first bind of a row view creates the horizontal strip; later binds of
                    // the same view reuse its adapter and only swap the data.
                    if (rv_honour_pic.getAdapter() == null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(BusinessCardHonourInfoActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_honour_pic.setLayoutManager(layoutManager);
                        HonourInfoContainerAdapter adapter = new HonourInfoContainerAdapter(buildPicItems(honour, isEditMode));
                        rv_honour_pic.setAdapter(adapter);
                    } else {
                        HonourInfoContainerAdapter adapter = (HonourInfoContainerAdapter) rv_honour_pic.getAdapter();
                        adapter.replaceData(buildPicItems(honour, isEditMode));
                    }
                    break;
                case 2: // 添加荣誉称号
                    helper.addOnClickListener(R.id.ly_add);
                    break;
                // Audit-result row: shows audit_name, and when audit equals 2 the server msg is
                // added on a second line.
                case 3:
                    BusinessCardHonorAuditResBean bean = (BusinessCardHonorAuditResBean) data;
                    helper.setText(R.id.tv_validation_tips, bean.audit_name);
                    if (bean.audit == 2) {
                        helper.setText(R.id.tv_validation_tips, bean.audit_name + "\n" + bean.msg);
                    }
                    break;
            }

        }

        /**
         * Stores the given view whenever the field gains focus; losing focus leaves the stored
         * view unchanged.
         */
        private void bindFocusListener(EditText editText, View view) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if (b) {
                        focusedView = view;
                    }
                }
            });
        }
    }

    /**
     * Builds one type-0 item per picture, carrying the pair honour and picture so the handlers
     * know both. Edit mode then adds one type-1 add tile carrying the honour. Example: two
     * pictures in edit mode give 3 items; no pictures in view mode give an empty strip.
     */
    private List<HonourPicItem> buildPicItems(BusinessCardHonorAuditBean honour, boolean isEditMode) {
        List<HonourPicItem> items = new ArrayList<>();
        List<BusinessCardHonorAuditPicBean> list = honour.pic_list;
        if (list != null && list.size() > 0) {
            for (BusinessCardHonorAuditPicBean picBean : list) {
                Object[] objects = new Object[2];
                objects[0] = honour;
                objects[1] = picBean;
                items.add(new HonourPicItem(0, objects));
            }
        }

        if (isEditMode) {
            items.add(new HonourPicItem(1, honour));
        }

        return items;
    }

    /**
     * Picture strip adapter for one honour row; type 0 is a picture tile and type 1 the trailing
     * add tile.
     */
    public class HonourInfoContainerAdapter extends BaseMultiItemQuickAdapter<HonourPicItem, BaseViewHolder> {

        public HonourInfoContainerAdapter(List<HonourPicItem> data) {
            super(data);
            addItemType(0, R.layout.item_business_card_honour_info_pic);
            addItemType(1, R.layout.item_business_card_honour_info_pic_add);
        }

        @Override
        protected void convert(BaseViewHolder helper, HonourPicItem item) {
            convertPic(helper, item);
        }

        protected void convertPic(BaseViewHolder helper, HonourPicItem item) {
            // Captured once at bind time and reused by the delete handler and the margin choice
            // below.
            int position = helper.getLayoutPosition();
            switch (helper.getItemViewType()) {
                case 0:
                    // Delete icon shown only in edit mode.
                    helper.setGone(R.id.iv_photo_del, isEditMode);
                    Object[] objects = (Object[]) item.getData();
                    BusinessCardHonorAuditBean honor = (BusinessCardHonorAuditBean) objects[0];
                    BusinessCardHonorAuditPicBean picBean = (BusinessCardHonorAuditPicBean) objects[1];
                    // Removes index position from both pic_list and the strip's data. This works
                    // because picture tiles come first and in pic_list order; e.g. tile 1 is the
                    // second picture.
                    helper.setOnClickListener(R.id.iv_photo_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (honor != null) {
                                List<BusinessCardHonorAuditPicBean> picList = honor.pic_list;
                                if (picList != null && picList.size() > 0) {
                                    picList.remove(position);
                                }
                            }

                            getData().remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    RoundedImageView iv_photo = helper.getView(R.id.iv_photo);
                    FrameLayout.LayoutParams rivLayoutParams = new FrameLayout.LayoutParams(iv_photo.getLayoutParams());
                    // Tiles after the first drop the left margin, so neighbouring tiles are
                    // separated only by the previous tile's 10dp right margin.
                    if (position == 0) { // 第一条数据左间距、上间距以及右间距为10dp
                        rivLayoutParams.setMargins(DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f));
                    } else {
                        rivLayoutParams.setMargins(DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 0f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f));
                    }
                    iv_photo.setLayoutParams(rivLayoutParams);
                    // Shows the complete URL, while buildHonourJson later submits the relative
                    // pic.
                    ImageLoader.getInstance().loadWithPlaceholder(BusinessCardHonourInfoActivity.this, iv_photo, picBean.complete_pic, R.color.gray_D1D1D1);
                    iv_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In view mode a tap does nothing; in edit mode it marks this picture
                            // for replacement by the next upload.
                            if (isEditMode) {
                                pendingItemUuid = honor.localUuid;
                                pendingPicUuid = picBean.localUuid;
                                openPictureSelector(false);
                            }
                        }
                    });
                    break;

                // Add tile; it takes the first-tile margins when the honour has no pictures yet.
                case 1:
                    Object object = item.getData();
                    BusinessCardHonorAuditBean honourBean = (BusinessCardHonorAuditBean) object;
                    RoundedImageView roundedIv_add = helper.getView(R.id.iv_add);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(roundedIv_add.getLayoutParams());
                    if (position == 0) { // 第一条数据左间距、上间距以及右间距为10dp
                        layoutParams.setMargins(DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f));
                    } else {
                        layoutParams.setMargins(DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 0f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f),
                                DensityUtils.dp2px(BusinessCardHonourInfoActivity.this, 10f));
                    }
                    roundedIv_add.setLayoutParams(layoutParams);
                    roundedIv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isEditMode) {
                                pendingItemUuid = honourBean.localUuid;
                                // An empty picture uuid makes updateUploadedPic append rather than
                                // replace.
                                pendingPicUuid = "";
                                openPictureSelector(false);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Fetches the record and shows it. The random uuids assigned here are local match keys only;
     * buildHonourJson and submitHonour leave them out.
     */
    private void loadData() {
        showLoading();
        addDisposable(RetrofitClient.getInstance()
                .getService()
                .getHonorAudit()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardHonorAuditDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardHonorAuditDataBean data) {
                        auditData = data;
                        if (auditData != null) {
                            // Uuids go on the record, each honour and each picture, because
                            // updateUploadedPic and the tap handlers find beans by them.
                            auditData.localUuid = UUID.randomUUID().toString();
                            List<BusinessCardHonorAuditBean> honourList = auditData.honor_list;
                            if (honourList != null && honourList.size() > 0) {
                                for (BusinessCardHonorAuditBean honourBean : honourList) {
                                    honourBean.localUuid = UUID.randomUUID().toString();

                                    List<BusinessCardHonorAuditPicBean> picList = honourBean.pic_list;
                                    if (picList != null && picList.size() > 0) {
                                        for (BusinessCardHonorAuditPicBean picBean : picList) {
                                            picBean.localUuid = UUID.randomUUID().toString();
                                        }
                                    }
                                }
                            }
                        }

                        // The view work is posted with runOnUiThread, after auditData and all
                        // uuids are set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The root view is made visible here, only on a successful load.
                                mRootView.setVisibility(View.VISIBLE);
                                // The button is enabled only when audit_res.editable is 1,
                                // whichever mode is active; without data or audit_res it is not.
                                setSubmitEnabled(auditData != null && auditData.audit_res != null
                                        && auditData.audit_res.editable == 1);
                                dismissLoading();
                                // data is the same object as auditData, so the rows and the
                                // submitted data share beans.
                                updateHonourList(data);
                            }
                        });
                    }

                    @Override
                    public void onError( int code, final String msg) {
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
     * On success, shows the server message, calls onEvent(1, null) on each registered
     * ArticleChangeListener, and closes the screen. On error the screen stays open with the edits
     * kept, so the user can submit again.
     */
    private void submitHonour(String name, String idCard, String idCardPic, String honorList) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().setHonorAudit(name, idCard, idCardPic, honorList)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean data) {
                        dismissLoading();

                        ToastUtils.show(data.msg);

                        for (Object observer : ListenerRegistry.getInstance().getListeners()) {
                            if (observer instanceof ArticleChangeListener) {
                                ((ArticleChangeListener) observer).onEvent(1, null);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError(int code,  String msg) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Serialises honours as a JSON array of title and relative picture URLs. Example: A with
     * pictures p1 and p2, and B with none, give
     * [{"title":"A","pic_list":["p1","p2"]},{"title":"B","pic_list":""}].
     */
    private String buildHonourJson(List<BusinessCardHonorAuditBean> datas) {
        String s = "";

        JsonArray honourListArray = new JsonArray();

        if (datas != null && datas.size() > 0) {
            for (BusinessCardHonorAuditBean bean : datas) {
                JsonObject honourObject = new JsonObject();
                honourObject.addProperty("title", bean.title);
                List<BusinessCardHonorAuditPicBean> picList = bean.pic_list;
                if (picList != null && picList.size() > 0) {
                    JsonArray picListArray = new JsonArray();
                    for (BusinessCardHonorAuditPicBean picBean : picList) {
                        picListArray.add((picBean.pic));
                    }
                    honourObject.add("pic_list", picListArray);
                } else {
                    // An honour without pictures sends an empty string rather than an empty array.
                    honourObject.addProperty("pic_list", "");
                }

                honourListArray.add(honourObject);
            }


            // A null or empty list skips this and returns the empty string instead of "[]".
            s = honourListArray.toString();
        }

        return s;
    }

    /**
     * The enabled flag, background and text colour always change together: blue with white text
     * when enabled, grey with grey text when not.
     */
    private void setSubmitEnabled(boolean isEnabled) {
        if (isEnabled) {
            bt_sure_edit.setEnabled(true);
            bt_sure_edit.setBackground(getResources().getDrawable(R.drawable.shape_color_448bff_5dp));
            bt_sure_edit.setTextColor(getResources().getColor(R.color.white));
        } else {
            bt_sure_edit.setEnabled(false);
            bt_sure_edit.setBackground(getResources().getDrawable(R.drawable.shape_color_e9e9e9_5dp));
            bt_sure_edit.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }
}
