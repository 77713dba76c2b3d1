/*
 * Shows and edits a business-card profile. It fetches the card once into userData, draws it into
 * edit fields, honor rows and work rows, and sends the edited values back in one save request.
 * Text watchers copy typed text into userData, and picked photos are uploaded with their returned
 * URLs stored there. Two bottom pickers choose which honor and which work entry to show, held in
 * selectedHonor and selectedWork. A registered ArticleChangeListener reloads just the work or
 * honor list, or applies a picked address, when an event reports a change. Saving reads everything
 * from userData and the two selections, so the save button only shows an error toast until
 * userData has loaded.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.BusinessCardPersonalHonorBean;
import com.yb315.skb.bean.BusinessCardPersonalWorkBean;
import com.yb315.skb.bean.BusinessCardUserDataBean;
import com.yb315.skb.bean.UploadBean;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.image.GlideImageEngine;
import com.yb315.skb.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * showLoading, dismissLoading, addDisposable, scrollToView, immersionBar and account are all
 * inherited from BaseActivity.
 */
public class BusinessCardPersonalDocActivity extends BaseActivity {

    /**
     * Root of the form: shown by refreshViews when userData is set, hidden when loading fails, and
     * the container that scrollToView scrolls when the keyboard changes.
     */
    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    /**
     * Holds one inflated row per work entry, rebuilt by showWorkItems; after a refresh it always
     * has at least one row, because a blank row is added when there are no entries.
     */
    @BindView(R.id.ly_work)
    LinearLayout ly_work;

    /**
     * Holds one text row per honor title and stays empty when the honor list is null or empty.
     */
    @BindView(R.id.ly_honorary_title)
    LinearLayout ly_honorary_title;

    /**
     * Row that opens the work picker; showSelectedWork makes it visible only when the work list
     * has entries.
     */
    @BindView(R.id.ly_work_show)
    LinearLayout ly_work_show;

    @BindView(R.id.tv_work_show)
    TextView tv_work_show;

    /**
     * Row that opens the honor picker; showSelectedHonor makes it visible only when the honor list
     * has entries.
     */
    @BindView(R.id.ly_honorary_title_show)
    LinearLayout ly_honorary_title_show;

    @BindView(R.id.tv_honorary_title_show)
    TextView tv_honorary_title_show;

    /**
     * This row and the name, QQ and phone rows are the scroll targets that the focus listeners in
     * initInputListeners pick.
     */
    @BindView(R.id.ly_mail)
    LinearLayout ly_mail;
    @BindView(R.id.ly_name)
    LinearLayout ly_name;
    @BindView(R.id.ly_qq)
    LinearLayout ly_qq;
    @BindView(R.id.ly_weichat)
    LinearLayout ly_weichat;
    @BindView(R.id.ly_phone)
    LinearLayout ly_phone;
    @BindView(R.id.tv_weichat)
    TextView tv_weichat;
    @BindView(R.id.tv_address)
    TextView tv_address;
    /**
     * Its label switches between upload and replace text depending on whether complete_wx_arcode
     * is empty.
     */
    @BindView(R.id.bt_wx_update)
    Button bt_wx_update;
    /**
     * Shows complete_user_avatar, with a default header image as placeholder.
     */
    @BindView(R.id.rv_header)
    RoundedImageView rv_header;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_qq)
    EditText et_qq;
    @BindView(R.id.et_mail)
    EditText et_mail;

    /**
     * Single working copy of the card, null until loadUserData succeeds; watchers, uploads,
     * pickers and address events write into it, and the save click reads from it.
     */
    private BusinessCardUserDataBean userData;

    /**
     * Plain launch with no extras; all data comes from the network once initData runs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BusinessCardPersonalDocActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_personal_doc;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);

        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    /**
     * Shared registry: refreshListener is added in initData and removed in onDestroy.
     */
    private ListenerRegistry<ArticleChangeListener> eventDispatcher;

    @Override
    protected void initData() {
        // The listener is registered before the first load, but each branch checks userData before
        // writing, so an early event changes nothing on screen.
        eventDispatcher = ListenerRegistry.getInstance();
        eventDispatcher.register(refreshListener);
        registerKeyboardListener();
        setTitleAndBack("个人资料", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Watchers are attached before loadUserData, so the setText calls in refreshViews also
        // fire them and write each field back into userData trimmed.
        initInputListeners();

        loadUserData();
    }

    /**
     * Event type 0 reloads the work list and 1 the honor list, matching reloadSection's code. Type
     * 2 carries a picked address as an Object array of address text then LatLng. Any other type is
     * ignored.
     */
    private ArticleChangeListener refreshListener = new ArticleChangeListener() {
        @Override
        public void onEvent(int type, Object data) {
            switch (type) {
                case 0:
                case 1:
                    reloadSection(type);
                    break;
                case 2:
                    if (userData != null) {
                        // Example: data {"addr", LatLng(1.5, 2.5)} sets addr, lat 1.5 and lng 2.5,
                        // then redraws every section.
                        Object[] objects = (Object[]) data;
                        userData.addr = (String) objects[0];
                        LatLng latLng = (LatLng) objects[1];
                        userData.lat = latLng.latitude;
                        userData.lng = latLng.longitude;
                        refreshViews();
                    }
                    break;
            }
        }
    };

    /**
     * Row of the edit field that last took focus; null until one of the four fields is focused,
     * and never cleared on focus loss.
     */
    private View focusedLayout;

    @Override
    protected void onKeyboardVisibilityChanged(boolean isVisible) {
        super.onKeyboardVisibilityChanged(isVisible);

        // Runs when the keyboard shows and when it hides, scrolling the root toward the last
        // focused field's row.
        scrollToView(mRootView, focusedLayout);
    }

    /**
     * Maps each of the four edit fields to its enclosing row for keyboard scrolling, then attaches
     * the watcher that mirrors that field into userData.
     */
    private void initInputListeners() {
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    focusedLayout = ly_name;
                }
            }
        });
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    focusedLayout = ly_phone;
                }
            }
        });
        et_qq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    focusedLayout = ly_qq;
                }
            }
        });
        et_mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    focusedLayout = ly_mail;
                }
            }
        });
        et_name.addTextChangedListener(nameWatcher);
        et_phone.addTextChangedListener(phoneWatcher);
        et_qq.addTextChangedListener(qqWatcher);
        et_mail.addTextChangedListener(mailWatcher);
    }

    /**
     * Keeps userData.user_name in step with the name field, and only afterTextChanged acts.
     * Example: typing "  abc " stores "abc". Text changed before userData loads is not stored.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (userData != null) {
                userData.user_name = s.toString().trim();
            }
        }
    };

    /**
     * Same rule as nameWatcher, for userData.mobile.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (userData != null) {
                userData.mobile = s.toString().trim();
            }
        }
    };

    /**
     * Same rule as nameWatcher, for userData.qq.
     */
    private TextWatcher qqWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (userData != null) {
                userData.qq = s.toString().trim();
            }
        }
    };

    /**
     * Same rule as nameWatcher, for userData.email.
     */
    private TextWatcher mailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (userData != null) {
                userData.email = s.toString().trim();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the registry stops dispatching to this
        // finished screen.
        eventDispatcher.unregister(refreshListener);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.rv_header, R.id.bt_wx_update,
            R.id.bt_add, R.id.ly_address, R.id.ly_honorary_title_show, R.id.ly_honorary_title_p, R.id.ly_work_show})
    void onClick(View view) {
        // Both image actions set pickMode before opening the picker, because onActivityResult
        // reads it to choose which upload runs.
        switch (view.getId()) {
            case R.id.rv_header:
                pickMode = 0;
                // Avatar: square crop, with -1 passed through as both compression limits.
                openCropPicker(-1, -1);
                break;
            case R.id.ly_address:
                openAddressSearchWithPermission();
                break;
            case R.id.ly_work_show:
                onWorkItemClick();
                break;
            case R.id.ly_honorary_title_show:
                onHonorTitleClick();
                break;
            case R.id.ly_honorary_title_p:
                if (userData != null) {
                    // The honor editor opens in edit mode only when honor_audit_exists is 0.
                    boolean isEdit = userData.honor_audit_exists == 0;
                    BusinessCardHonourInfoActivity.start(this, isEdit);
                }
                break;
            case R.id.bt_wx_update:
                pickMode = 1;
                // QR code: no crop, compressed to fit 850 by 850.
                openImagePicker(false, 850, 850);
                break;
            case R.id.bt_add:
                if (userData != null) {
                    // Saves from the working copy. A missing honor or work selection is sent as id
                    // 0, the same id the placeholder option carries, so the two cases look alike
                    // to the server.
                    saveUserInfo(userData.user_avatar,
                            userData.wx_arcode,
                            userData.user_name,
                            userData.mobile,
                            userData.qq,
                            userData.email,
                            selectedHonor == null ? 0 : selectedHonor.id,
                            selectedWork == null ? 0 : selectedWork.id,
                            userData.lng,
                            userData.lat,
                            userData.addr);
                } else {
                    ToastUtils.show("加载数据错误,请重新加载");
                }
                break;
        }
    }

    /**
     * Requests the location permission group only when it is not already held, and the address
     * search opens whether the request is granted or denied.
     */
    private void openAddressSearchWithPermission() {
        boolean hasLocationPermission = AndPermission.hasPermissions(this, Permission.Group.LOCATION);
        if (!hasLocationPermission) {
            AndPermission.with(this).runtime().permission(Permission.Group.LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            openAddressSearch();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    openAddressSearch();
                }
            }).start();
        } else {
            openAddressSearch();
        }
    }

    /**
     * Passes the current position and address to the search screen. The type 2 branch of
     * refreshListener is what writes an address and position into userData.
     */
    private void openAddressSearch() {
        if (userData != null) {
            MapSearchAddressActivity.start(this, userData.lng, userData.lat, userData.addr);
        }
    }

    /**
     * Fetches the whole card. On success it replaces userData and redraws every section; on
     * failure it hides the form. Error codes from 300 to 399 show the server's message and any
     * other code shows a generic retry toast, the same split used by the uploads, the save and the
     * reload.
     */
    public void loadUserData() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().getCardInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardUserDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardUserDataBean bean) {
                        dismissLoading();
                        userData = bean;
                        refreshViews();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        mRootView.setVisibility(View.GONE);
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * Single-image gallery with a fixed 1:1 crop and compression; the result arrives in
     * onActivityResult under CHOOSE_REQUEST.
     */
    private void openCropPicker(int width, int height) {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .loadImageEngine(GlideImageEngine.getInstance())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)// 是否裁剪
                .showCropGrid(false)
                .showCropOblique(true)
                .withAspectRatio(1, 1)// 裁剪比例
                .maxCompressWidth(width)
                .maxCompressHeight(height)
                .compress(true)// 是否压缩
                .forResult(PictureConfig.CHOOSE_REQUEST); // 选择完成跳转
    }

    /**
     * Same picker as openCropPicker. isCrop true adds a 1:1 crop and false skips cropping; both
     * branches compress within width by height.
     */
    private void openImagePicker(boolean isCrop, int width, int height) {
        if (isCrop) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(isCrop)// 是否裁剪
                    .withAspectRatio(1, 1)// 裁剪比例
                    .maxCompressWidth(width)
                    .maxCompressHeight(height)
                    .compress(true)// 是否压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST); // 选择完成跳转
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)
                    .maxCompressWidth(width)
                    .maxCompressHeight(height)
                    .compress(true)// 是否压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST); // 选择完成跳转
        }
    }

    /**
     * 0 sends the next picker result to uploadAvatar and 1 to uploadQrCode; any other value drops
     * it.
     */
    private int pickMode = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Single selection mode means only the first item matters; an empty or null result
                // does nothing.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    switch (pickMode) {
                        case 0:
                            // The upload reads the compressed copy. An uncompressed result, or a
                            // compressed path with no file behind it, gets a toast and nothing is
                            // sent.
                            if (media.isCompressed()) {
                                File file = new File(media.getCompressPath());
                                if (!file.exists()) {
                                    ToastUtils.show("图片不存在，请重新选择");
                                    return;
                                }
                                uploadAvatar(file);
                            } else {
                                ToastUtils.show("图片裁剪压缩失败，请重试");
                            }
                            break;
                        case 1:
                            if (media.isCompressed()) {
                                File file = new File(media.getCompressPath());
                                if (!file.exists()) {
                                    ToastUtils.show("图片不存在，请重新选择");
                                    return;
                                }
                                uploadQrCode(file);
                            } else {
                                ToastUtils.show("图片裁剪压缩失败，请重试");
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * Sends the image as one multipart part named file. The response url goes into user_avatar,
     * which the save request sends, and complete_url into complete_user_avatar, which refreshViews
     * displays.
     */
    private void uploadAvatar(File file) {
        showLoading();
        List<MultipartBody.Part> list = new ArrayList<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        list.add(part);
        addDisposable(RetrofitClient.getInstance().getService().uploadImage(list)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<UploadBean>() {
                    @Override
                    public void onSuccess(UploadBean bean) {
                        dismissLoading();
                        if (userData != null) {
                            userData.complete_user_avatar = bean.complete_url;
                            userData.user_avatar = bean.url;
                            // Redraws everything, edit fields included; because the watchers
                            // already copied typed text into userData, unsaved edits come back,
                            // trimmed.
                            refreshViews();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("上传失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Same upload flow as uploadAvatar against the QR endpoint. It stores url in wx_arcode and
     * complete_url in complete_wx_arcode, which also flips the button label and status text, and
     * it confirms success with a toast.
     */
    private void uploadQrCode(File file) {
        showLoading();
        List<MultipartBody.Part> list = new ArrayList<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        list.add(part);
        addDisposable(RetrofitClient.getInstance().getService().uploadQrcode(list)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<UploadBean>() {
                    @Override
                    public void onSuccess(UploadBean bean) {
                        dismissLoading();
                        ToastUtils.show("上传成功");
                        if (userData != null) {
                            userData.complete_wx_arcode = bean.complete_url;
                            userData.wx_arcode = bean.url;
                            refreshViews();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("上传失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Pushes all of userData into the views and recomputes both selections from the server's
     * is_select flags, so an honor or work entry picked since the last load is replaced by the
     * flagged one.
     */
    private void refreshViews() {
        if (userData != null) {
            mRootView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadWithPlaceholder(this, rv_header,
                    userData.complete_user_avatar, R.mipmap.bg_default_header);
            et_name.setText(userData.user_name);
            et_phone.setText(userData.mobile);

            // Only the displayable URL decides the state: empty means nothing has been uploaded
            // yet.
            if (StringUtils.isEmpty(userData.complete_wx_arcode)) {
                bt_wx_update.setText("上传二维码");
                tv_weichat.setText("");
            } else {
                bt_wx_update.setText("更换二维码");
                tv_weichat.setText("已上传二维码");
            }

            et_qq.setText(userData.qq);
            et_mail.setText(userData.email);

            // A null or empty address shows as blank text.
            tv_address.setText(StringUtils.isEmpty(userData.addr) ? "" : userData.addr);

            // honor title
            showHonorTitles();
            // The same honor list feeds the title rows, the current selection and later the
            // picker.
            List<BusinessCardPersonalHonorBean> selectedHonors = userData.honor_audit_list;
            showSelectedHonor(selectedHonors);

            // job description
            showWorkItems();
            List<BusinessCardPersonalWorkBean> workBeans = userData.work_data_list;
            showSelectedWork(workBeans);
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads userData without a null check, so callers first confirm userData is set, as
     * refreshViews and reloadSection do.
     */
    private void showHonorTitles() {
        ly_honorary_title.removeAllViews();
        List<BusinessCardPersonalHonorBean> honorBeans = userData.honor_audit_list;
        if (honorBeans != null && honorBeans.size() > 0) {
            for (BusinessCardPersonalHonorBean honor : honorBeans) {
                View show = LayoutInflater.from(this).inflate(R.layout.item_business_card_personal_doc_honour, null);
                TextView textView = show.findViewById(R.id.tv_honour);
                textView.setText(honor.title);
                ly_honorary_title.addView(show);
            }
        }
    }

    private BusinessCardPersonalHonorBean selectedHonor;

    /**
     * Chooses the last entry flagged is_select 1. Example: flags 0, 1, 1 choose the third entry;
     * all 0 leaves null, and the label shows the placeholder text.
     */
    private void showSelectedHonor(List<BusinessCardPersonalHonorBean> selectedHonors) {
        // A list with no entry marked leaves no honor selected, so none from an earlier list is
        // saved.
        selectedHonor = null;
        if (selectedHonors != null && selectedHonors.size() > 0) {
            ly_honorary_title_show.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedHonors.size(); i++) {
                BusinessCardPersonalHonorBean honor = selectedHonors.get(i);
                if (honor.is_select == 1) {
                    selectedHonor = honor;
                }
            }
            showHonorTitle(selectedHonor);
        } else {
            ly_honorary_title_show.setVisibility(View.GONE);
        }
    }

    /**
     * No picker opens for a null or empty honor list.
     */
    private void onHonorTitleClick() {
        List<BusinessCardPersonalHonorBean> honorBeans = userData.honor_audit_list;
        if (honorBeans != null && honorBeans.size() > 0) {
            pickHonor(honorBeans);
        }
    }

    /**
     * Null and id 0 both mean the placeholder, so both show the placeholder text.
     */
    private void showHonorTitle(BusinessCardPersonalHonorBean honor) {
        if (honor != null) {
            if (honor.id == 0) {
                tv_honorary_title_show.setText("暂不展示");
            } else {
                tv_honorary_title_show.setText(honor.title);
            }
        } else {
            tv_honorary_title_show.setText("暂不展示");
        }
    }

    /**
     * Builds a fresh options list with a placeholder of id 0 ahead of the honors, so picker index
     * i maps to honor i-1 of list and userData's own list is left unchanged.
     */
    private void pickHonor(List<BusinessCardPersonalHonorBean> list) {
        final List<BusinessCardPersonalHonorBean> options = new ArrayList<>();

        // first option hides the honor title
        BusinessCardPersonalHonorBean defaultHonor = new BusinessCardPersonalHonorBean();
        defaultHonor.id = 0;
        defaultHonor.title = "暂不展示";
        defaultHonor.is_select = 0;
        options.add(defaultHonor);
        options.addAll(options.size(), list);

        int selectedItem = 0;
        boolean hasSelected = false;
        // The picker opens at the current selection (the marked entry or the user's last pick),
        // so cancelling it keeps that selection. selectedItem is an index into options, not into
        // list, so it already includes the placeholder offset: the third honor gives 3.
        for (int i = 0; i < options.size(); i++) {
            BusinessCardPersonalHonorBean honorBean = options.get(i);
            // Matches by id and rebinds selectedHonor to the instance in options, so the picker
            // position and the selection refer to the same object.
            if (selectedHonor != null && honorBean.id == selectedHonor.id) {
                selectedHonor = honorBean;
                selectedItem = i;
                hasSelected = true;
            }
        }

        // If no honor is selected, the placeholder becomes both the selection and the initial
        // picker position (index 0).
        if (!hasSelected) {
            defaultHonor.is_select = 1;
            selectedHonor = defaultHonor;
        }

        // Confirming stores the chosen option, placeholder included, and updates the label;
        // cancelling leaves selectedHonor as it was set above.
        final OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedHonor = options.get(options1);
                showHonorTitle(selectedHonor);
            }
        }).setTitleText("展示选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(selectedItem)
                .setBgColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setSubmitText("确认").setCancelText("取消")
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBgColor(getResources()
                        .getColor(R.color.white))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int i, int i1, int i2) {

                    }
                }).build();
        pvOptions.setPicker(options);
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        pvOptions.show();

        // Closes any keyboard left open by the edit fields.
        WeChatUtils.hideKeyboard(this);
    }

    /**
     * show work items
     */
    private void showWorkItems() {
        // Clears and refills ly_work. When userData is null or the list is empty, one blank row
        // still appears, so the work editor can always be reached.
        ly_work.removeAllViews();
        if (userData != null) {
            List<BusinessCardPersonalWorkBean> work = userData.work_data_list;
            if (work != null && work.size() > 0) {
                for (BusinessCardPersonalWorkBean workBean : work) {
                    addWorkItem(workBean);
                }
            } else {
                addWorkItem(null);
            }
        } else {
            addWorkItem(null);
        }
    }

    /**
     * Inflates one work row with the company on top and department and position below; a null
     * entry gives a blank row. Every row opens the same work editor, without passing the entry.
     */
    private void addWorkItem(BusinessCardPersonalWorkBean work) {
        View show = LayoutInflater.from(this).inflate(R.layout.item_business_card_personal_doc_company, null);
        TextView tv_company_name = show.findViewById(R.id.tv_company_name);
        TextView tv_position_name = show.findViewById(R.id.tv_department_position_name);
        if (work != null) {
            if (!StringUtils.isEmpty(work.company_name)) {
                tv_company_name.setText(work.company_name);
            } else {
                tv_company_name.setText("");
            }
            String dept_name = work.dept_name;
            String position_name = work.position_name;
            String str = "";
            // Example: dept "D" with position "P" gives "D | P"; just one of them gives that one
            // alone; neither gives "".
            if (!StringUtils.isEmpty(dept_name) && !StringUtils.isEmpty(position_name)) {
                str = dept_name + " | " + position_name;
            } else {
                if (!StringUtils.isEmpty(dept_name)) {
                    str = dept_name;
                }

                if (!StringUtils.isEmpty(position_name)) {
                    str = position_name;
                }
            }
            tv_position_name.setText(str);
        } else {
            tv_company_name.setText("");
            tv_position_name.setText("");
        }

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // job edit
                BusinessCardWorkEditActivity.start(BusinessCardPersonalDocActivity.this);
            }
        });

        ly_work.addView(show);
    }

    /**
     * No picker opens when userData is null or the work list is null or empty.
     */
    private void onWorkItemClick() {
        if (userData != null) {
            List<BusinessCardPersonalWorkBean> workBean = userData.work_data_list;
            if (workBean != null && workBean.size() > 0) {
                pickWork(workBean);
            }
        }
    }

    private BusinessCardPersonalWorkBean selectedWork;

    /**
     * Same rule as showSelectedHonor: the last entry flagged is_select 1 wins, no flag leaves
     * null, and the row hides for a null or empty list.
     */
    private void showSelectedWork(List<BusinessCardPersonalWorkBean> selectedWorks) {
        selectedWork = null;
        if (selectedWorks != null && selectedWorks.size() > 0) {
            ly_work_show.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedWorks.size(); i++) {
                BusinessCardPersonalWorkBean workBean = selectedWorks.get(i);
                if (workBean.is_select == 1) {
                    selectedWork = workBean;
                }
            }
            showWorkSummary(selectedWork);
        } else {
            ly_work_show.setVisibility(View.GONE);
        }
    }

    /**
     * Joins company and position with a space. Example: company "C1", dept "D", position "P" gives
     * "C1 D | P"; with an empty company it gives " D | P", with a leading space.
     */
    private void showWorkSummary(BusinessCardPersonalWorkBean work) {
        if (work != null) {
            String showName = "";

            String company_name = work.company_name;
            if (!StringUtils.isEmpty(company_name)) {
                showName = company_name;
            }

            String dept_name = work.dept_name;
            String position_name = work.position_name;
            String position = "";
            if (!StringUtils.isEmpty(dept_name) && !StringUtils.isEmpty(position_name)) {
                position = dept_name + " | " + position_name;
            } else {
                if (!StringUtils.isEmpty(dept_name)) {
                    position = dept_name;
                }

                if (!StringUtils.isEmpty(position_name)) {
                    position = position_name;
                }
            }

            // The placeholder's company_name already holds the placeholder text, but the id check
            // shows the fixed label whatever the company text is.
            if (work.id == 0) {
                tv_work_show.setText("暂不展示");
            } else {
                tv_work_show.setText(showName + " " + position);
            }
        } else {
            tv_work_show.setText("暂不展示");
        }
    }

    /**
     * Mirrors pickHonor: placeholder of id 0 at index 0, current selection found by id, and the
     * confirmed option becomes selectedWork.
     */
    private void pickWork(List<BusinessCardPersonalWorkBean> list) {
        final List<BusinessCardPersonalWorkBean> options = new ArrayList<>();

        // first option hides the work item
        BusinessCardPersonalWorkBean defaultWork = new BusinessCardPersonalWorkBean();
        defaultWork.id = 0;
        defaultWork.company_name = "暂不展示";
        defaultWork.is_select = 0;
        options.add(defaultWork);
        options.addAll(options.size(), list);

        int selectedItem = 0;
        boolean hasSelected = false;
        for (int i = 0; i < options.size(); i++) {
            BusinessCardPersonalWorkBean workBean = options.get(i);
            if (selectedWork != null && workBean.id == selectedWork.id) {
                selectedWork = workBean;
                selectedItem = i;
                hasSelected = true;
            }
        }

        // If no work entry is selected, the placeholder becomes both the selection and the initial
        // picker position.
        if (!hasSelected) {
            defaultWork.is_select = 1;
            selectedWork = defaultWork;
        }

        final OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedWork = options.get(options1);
                showWorkSummary(selectedWork);
            }
        }).setTitleText("展示选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(selectedItem)
                .setBgColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setSubmitText("确认").setCancelText("取消")
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBgColor(getResources()
                        .getColor(R.color.white))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int i, int i1, int i2) {

                    }
                }).build();
        pvOptions.setPicker(options);
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        pvOptions.show();

        WeChatUtils.hideKeyboard(this);
    }

    /**
     * Sends the whole card in one request. On success it toasts the server's message, notifies
     * listeners, stores the new name in the inherited account and closes the screen. On error the
     * screen stays open with the edits still in userData.
     */
    public void saveUserInfo(String userAvatar,
                             String wxArcode,
                             String userName,
                             String mobile,
                             String qq,
                             String email,
                             int honourid,
                             int workId,
                             double lng,
                             double lat,
                             String addr) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .updateCardInfo(userAvatar,
                        wxArcode,
                        userName,
                        mobile,
                        qq,
                        email,
                        honourid,
                        workId,
                        lng,
                        lat,
                        addr)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean bean) {
                        dismissLoading();
                        ToastUtils.show(bean.msg);
                        // Calls refresh on every registered ArticleChangeListener, this screen's
                        // own listener included, before the screen finishes.
                        for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                            if (listener instanceof ArticleChangeListener) {
                                ((ArticleChangeListener) listener).refresh();
                            }
                        }
                        // userName is the trimmed name taken from userData when save was clicked.
                        account.setUserName(userName);
                        account.save();
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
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
     * Refetches the whole card but copies back only the list named by code (0 work, 1 honor), so
     * unsaved text, uploaded images and the other selection stay as they are. The reloaded list's
     * selection is recomputed from its is_select flags.
     */
    public void reloadSection(final int code) {
        addDisposable(RetrofitClient.getInstance().getService().getCardInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardUserDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardUserDataBean bean) {
                        dismissLoading();
                        // refresh layout
                        switch (code) {
                            case 0:
                                if (userData != null) {
                                    userData.work_data_list = bean.work_data_list;
                                    // refresh work select
                                    showWorkItems();
                                    // Rows are rebuilt before the selection, and both read the
                                    // list just copied in.
                                    showSelectedWork(userData.work_data_list);
                                }
                                break;
                            case 1:
                                if (userData != null) {
                                    userData.honor_audit_list = bean.honor_audit_list;
                                    showHonorTitles();
                                    // Rebuilds the honor rows and selection from the list just
                                    // copied in, in the same order as the work case.
                                    showSelectedHonor(userData.honor_audit_list);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }
}
