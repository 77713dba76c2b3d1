/*
 * Runs one form screen in two modes picked by the join-type extra: mode 0 composes a new article
 * from a title, summary, square cover, link and label, and mode 1 edits a company link with a
 * cover and returns it to the caller. Watchers copy trimmed field text into titleContent or
 * bodyContent, and image uploads write into whichever of those the mode selects. Mode 0 sends the
 * collected values through createArticle, while mode 1 hands bodyContent back through
 * returnResult. Label changes flow both ways through the shared ListenerRegistry, filtered by a
 * source number so this screen never inserts its own new label twice.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.suke.widget.SwitchButton;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleCreateBean;
import com.yb315.skb.bean.EditBodyContentBean;
import com.yb315.skb.bean.EditTitleContentBean;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.bean.UploadBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.LabelEditDialog;
import com.yb315.skb.ui.entity.TypedItem;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.image.GlideImageEngine;
import com.yb315.skb.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrEditLinkActivity extends BaseActivity {

    /**
     * Shared by both picture entry points, so onActivityResult cannot tell a title cover from a
     * link cover; handleUploadResult routes the upload by joinType instead.
     */
    private static final int REQUEST_SELECT = 188;

    /**
     * Set by the focus listeners so a keyboard change scrolls to the field in use; for the link
     * field it holds the ly_link container rather than the EditText, so the whole row is brought
     * into view.
     */
    private View focusedView;

    // ── 标签相关 ──────────────────────────────────────────
    private LabelAdapter labelAdapter;
    /**
     * Backing list of the label adapter; after setLabels it always ends with one type-1 "add"
     * item, and every label sits before it.
     */
    private List<TypedItem> labelItems = new ArrayList<>();
    /**
     * Holds at most one true entry because selectLabel clears before it puts; an empty map means
     * no label is chosen.
     */
    private Map<Integer, Boolean> selectedLabels = new HashMap<>();

    // ── 状态 ──────────────────────────────────────────────
    /** 0=新增文章  1=编辑公司图文 */
    private int joinType = 0;

    /**
     * Filled by the title and summary watchers and by a mode 0 upload; read when an article is
     * published.
     */
    private EditTitleContentBean titleContent = new EditTitleContentBean();
    /**
     * Holds the link text and the link cover; in mode 1 it is replaced by the bean passed in, and
     * that object is what returnResult sends back.
     */
    private EditBodyContentBean bodyContent = new EditBodyContentBean();

    /**
     * Process-wide registry through which this screen both hears label changes and announces
     * created articles and labels.
     */
    private ListenerRegistry<ArticleChangeListener> listenerRegistry;
    // ── UI ────────────────────────────────────────────────
    @BindView(R.id.view_title)           View view_title;
    @BindView(R.id.view_link)            View view_link;
    @BindView(R.id.view_link_pic)        View view_link_pic;
    @BindView(R.id.view_link_switch)     LinearLayout view_link_switch;
    @BindView(R.id.view_edit_label)      View view_label;

    @BindView(R.id.et_title)             EditText et_title;
    @BindView(R.id.et_title_intro)       EditText et_title_intro;
    @BindView(R.id.iv_title_pic)         ImageView iv_title_pic;

    @BindView(R.id.ly_link)              LinearLayout ly_link;
    @BindView(R.id.et_link)              EditText et_link;
    @BindView(R.id.ly_link_pic_add)      LinearLayout ly_link_pic_add;
    @BindView(R.id.iv_link_pic)          ImageView iv_link_pic;
    @BindView(R.id.rl_show_author)       RelativeLayout rl_show_author;

    @BindView(R.id.root_view)            RelativeLayout root_view;
    @BindView(R.id.ly_buttom)            LinearLayout ly_buttom;
    @BindView(R.id.bt_save_draft)        Button bt_save_draft;
    @BindView(R.id.bt_add)                Button bt_add;
    @BindView(R.id.rv_label)             RecyclerView rv_label;
    @BindView(R.id.tv_label_manager)     TextView tv_label_manager;

    @BindView(R.id.cb_show_card)         SwitchButton cb_show_card;
    @BindView(R.id.cb_show_chat)         SwitchButton cb_show_chat;
    @BindView(R.id.cb_show_promote)      SwitchButton cb_show_promote;

    /**
     * Opens the screen without expecting a result, in whatever mode joinType names; no link bean
     * is passed.
     */
    public static void launch(Context context, int joinType) {
        Intent intent = new Intent(context, AddOrEditLinkActivity.class);
        intent.putExtra("EXTRA_JOIN_TYPE", joinType);
        context.startActivity(intent);
    }

    /**
     * 编辑公司图文，结果通过 onActivityResult 返回
     */
    public static void launchForResult(Activity activity, int requestCode, EditBodyContentBean linkBean) {
        Intent intent = new Intent(activity, AddOrEditLinkActivity.class);
        intent.putExtra("EXTRA_JOIN_TYPE", 1);
        intent.putExtra("EXTRA_LINK_BEAN", linkBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets a colored status bar with fitsSystemWindows so the content is laid out below it.
     */
    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    /**
     * The order matters: the adapter built in setupLabelList must exist before setupListeners
     * attaches its child-click listener, and initBodyDefaults runs before mode 1 swaps bodyContent
     * out, so the defaults stay only in mode 0.
     */
    @Override
    protected void initData() {
        listenerRegistry = ListenerRegistry.getInstance();
        listenerRegistry.register(labelListener);

        rl_show_author.setVisibility(View.GONE);
        registerKeyboardListener();
        initBodyDefaults();
        setupLabelList();

        Intent intent = getIntent();
        joinType = intent.getIntExtra("EXTRA_JOIN_TYPE", 0);

        String title = "";
        switch (joinType) {
            case 0: // 新增文章
                title = "新增文章";
                view_title.setVisibility(View.VISIBLE);
                view_label.setVisibility(View.VISIBLE);
                view_link.setVisibility(View.VISIBLE);
                view_link_pic.setVisibility(View.GONE);
                view_link_switch.setVisibility(View.VISIBLE);
                bt_save_draft.setVisibility(View.GONE);
                bt_add.setText("发布文章");
                // Mode 0 hides the form and the bottom bar until loadLabels answers; both its
                // success and error callbacks show them again.
                setContentVisible(false);
                loadLabels();
                break;

            case 1: // 编辑公司图文
                title = "公司链接介绍";
                view_title.setVisibility(View.GONE);
                view_label.setVisibility(View.GONE);
                view_link.setVisibility(View.VISIBLE);
                view_link_pic.setVisibility(View.VISIBLE);
                view_link_switch.setVisibility(View.GONE);
                bt_save_draft.setVisibility(View.GONE);
                bt_add.setText("保存");
                // Replaces the default bean, so sort and type come from the caller's bean rather
                // than from initBodyDefaults.
                bodyContent = intent.getParcelableExtra("EXTRA_LINK_BEAN");
                showExistingLink();
                break;
        }
        setTitleAndBack(title, false);
        setLeftIconAndClick(R.mipmap.icon_back_white, v -> finish());
        // Previews the current link text from bodyContent, which the link watcher keeps in step
        // with the field.
        setRightTextAndClick("预览", R.color.white, v -> {
            PreviewLinkActivity.start(this, bodyContent.content);
        });
        setupListeners();
    }

    /**
     * Unregisters the label listener so the shared registry stops calling into this closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listenerRegistry.unregister(labelListener);
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean b) {
        super.onKeyboardVisibilityChanged(b);
        scrollToView(root_view, focusedView);
    }
    // ── 初始化 ────────────────────────────────────────────

    private void initBodyDefaults() {
        bodyContent.sort = 1;
        bodyContent.type = 5;
    }

    /**
     * Attaches the text watchers, the label grid clicks and the focus trackers; it runs after
     * showExistingLink, so filling the link field in mode 1 does not go through the watcher.
     */
    private void setupListeners() {
        et_title.addTextChangedListener(titleWatcher);
        et_title_intro.addTextChangedListener(introWatcher);
        et_link.addTextChangedListener(linkWatcher);

        // A tap on a label makes it the only selection and rebinds the whole grid so the old
        // highlight clears; a tap on the add tile opens the name dialog instead.
        labelAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TypedItem item = (TypedItem) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.tv_label:
                    int labelId = ((LabelBean) item.getData()).id;
                    selectLabel(labelId);
                    labelAdapter.notifyDataSetChanged();
                    break;
                case R.id.tv_label_add:
                    showLabelEditDialog();
                    break;
                default:
                    break;
            }
        });

        tv_label_manager.setOnClickListener(v -> LabelManagerActivity.start(this));

        et_title.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) focusedView = et_title;
        });
        et_title_intro.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) focusedView = et_title_intro;
        });
        et_link.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) focusedView = ly_link;
        });
    }

    // ── 上传文件 ──────────────────────────────────────────

    private void uploadImage(File file) {
        showLoadingWithListener(dialog -> disposeAll());
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        parts.add(MultipartBody.Part.createFormData("file", file.getName(), requestBody));

        addDisposable(
                RetrofitClient.getInstance().getService()
                        .uploadImage(parts)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<UploadBean>() {
                            @Override
                            public void onSuccess(UploadBean data) {
                                dismissLoading();
                                handleUploadResult(data);
                            }
                            @Override
                            public void onError(int code, String message) {
                                dismissLoading();
                                // Codes from 300 to 399 show the server's own message; any other
                                // failure shows a generic retry toast.
                                if (code >= 300 && code < 400) ToastUtils.show(message);
                                else ToastUtils.show("上传失败，请重试");
                            }
                        }));
    }

    // ── 创建文章 ──────────────────────────────────────────

    private void createArticle(String title, String intro, String cover,
                               String content, int mention, int labelId,
                               boolean showCard, boolean showPromote, boolean showChat) {
        showLoading();
        addDisposable(
                RetrofitClient.getInstance().getService()
                        .createArticle(title, intro, cover, content, mention, labelId,
                                showCard ? 1 : 0, 0,
                                showPromote ? 1 : 0, 0,
                                showChat ? 1 : 0)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<ArticleCreateBean>() {
                            @Override
                            public void onSuccess(ArticleCreateBean result) {
                                dismissLoading();
                                // Announces the new article with its label id, which is -1 when no
                                // label was chosen, to every ArticleChangeListener in the
                                // registry.
                                ToastUtils.show("创建文章成功");
                                // 通知所有监听者
                                for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                                    if (listener instanceof ArticleChangeListener) {
                                        ((ArticleChangeListener) listener).onArticleCreated(labelId);
                                    }
                                }
                                // Closes the editor first and then opens the article view with the
                                // returned aid and url; the two allow flags count as true only
                                // when the server sends 1.
                                finish();
                                // 跳转查看文章
                                String articleTitle = titleContent != null ? titleContent.title : "";
                                ArticleLookActivity.start(AddOrEditLinkActivity.this,
                                        result.aid, result.url, articleTitle,
                                        result.allow_reuse == 1,
                                        result.allow_share == 1);
                            }
                            @Override
                            public void onError(int code, String message) {
                                dismissLoading();
                                if (code >= 300 && code < 400) ToastUtils.show(message);
                                else ToastUtils.show("请求失败，请重试");
                            }
                        }));
    }

    // ── 图片选择 ──────────────────────────────────────────

    private void openPictureSelector(boolean enableCrop) {
        if (enableCrop) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .compress(true)
                    .forResult(REQUEST_SELECT);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .forResult(REQUEST_SELECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests and cancelled picks.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_SELECT) return;

        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
        if (list == null || list.size() <= 0) return;
        LocalMedia media = list.get(0);
        // Only the compressed file is uploaded, and both selector setups turn compression on; a
        // result without a compressed path is reported as a crop or compress failure.
        if (media.isCompressed()) {
            File file = new File(media.getCompressPath());
            if (!file.exists()) { ToastUtils.show("图片不存在，请重新选择"); return; }
            uploadImage(file);
        } else {
            ToastUtils.show("图片裁剪压缩失败，请重试");
        }
    }

    // ── 按钮点击 ──────────────────────────────────────────

    @OnClick({R.id.tv_input_copy, R.id.rl_link_pic, R.id.rl_title_pic, R.id.bt_add, R.id.bt_save_draft})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_input_copy:
                // Pastes the clipboard into the link field only when it has text, then moves the
                // cursor to the end.
                String clipboard = StringUtils.getClipboardText(this);
                if (!StringUtils.isEmpty(clipboard)) {
                    et_link.setText(clipboard);
                    WeChatUtils.moveCursorToEnd(et_link);
                }
                break;

            case R.id.rl_link_pic:
                openPictureSelector(false);
                break;

            case R.id.rl_title_pic:
                openPictureSelector(true);
                break;

            case R.id.bt_add:
                switch (joinType) {
                    case 0: {
                        String title = titleContent.title;
                        String intro = titleContent.intro;
                        String cover = titleContent.pic;
                        // The link is optional when publishing: with an empty link the body JSON
                        // is the empty string, and only title, summary and cover are checked, in
                        // that order.
                        String contentJson = buildBodyJson();

                        if (StringUtils.isEmpty(title)) {
                            ToastUtils.show("请输入标题！");
                            return;
                        }
                        if (StringUtils.isEmpty(intro)) {
                            ToastUtils.show("请输入摘要！");
                            return;
                        }
                        if (StringUtils.isEmpty(cover)) {
                            ToastUtils.show("请上传封面！");
                            return;
                        }
                        // Uses the selected label, or -1 when none is chosen, together with the
                        // current switch states.
                        createArticle(title, intro, cover, contentJson, 2,
                                getSelectedLabelId(),
                                cb_show_card.isChecked(),
                                cb_show_promote.isChecked(),
                                cb_show_chat.isChecked());
                        break;
                    }
                    case 1: {
                        // Mode 1 checks the cover before the content, so a form missing both
                        // reports the missing cover first.
                        String content = bodyContent.content;
                        if (StringUtils.isEmpty(bodyContent.pic)) {
                            ToastUtils.show("请上传封面！");
                            return;
                        }
                        if (StringUtils.isEmpty(content)) {
                            ToastUtils.show("请先填入内容再保存公司图文介绍！");
                            return;
                        }
                        returnResult();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
    // ── 数据构建 ──────────────────────────────────────────

    private String buildBodyJson() {
        List<EditBodyContentBean> list = new ArrayList<>();
        if (!StringUtils.isEmpty(bodyContent.content)) {
            list.add(bodyContent);
        }
        return serializeBodies(list);
    }

    /**
     * For content "abc" with sort 1 and type 5 this yields [{"content":"abc","sort":1,"type":5}];
     * a null or empty list gives "" rather than "[]".
     */
    private String serializeBodies(List<EditBodyContentBean> list) {
        String json = "";
        JsonArray arr = new JsonArray();
        if (list != null && list.size() > 0) {
            for (EditBodyContentBean bean : list) {
                JsonObject obj = new JsonObject();
                obj.addProperty("content", bean.content);
                obj.addProperty("sort", bean.sort);
                obj.addProperty("type", bean.type);
                arr.add(obj);
            }
            json = arr.toString();
        }
        return json;
    }

    // ── 图片上传结果处理 ──────────────────────────────────

    private void handleUploadResult(UploadBean uploadBean) {
        // Stores the relative url, full url and size of the upload in the bean that matches the
        // mode, then shows the picture.
        switch (joinType) {
            case 0: // 文章封面
                titleContent.completeUrl = uploadBean.complete_url;
                titleContent.pic = uploadBean.url;
                titleContent.width = uploadBean.width;
                titleContent.height = uploadBean.height;
                ImageLoader.getInstance().loadWithPlaceholder(this, iv_title_pic, titleContent.completeUrl, R.color.gray_D1D1D1);
                break;
            case 1: { // 编辑公司图文
                bodyContent.completeLinkCover = uploadBean.complete_url;
                bodyContent.pic = uploadBean.url;
                bodyContent.width = uploadBean.width;
                bodyContent.height = uploadBean.height;
                // An empty full url puts the add placeholder back instead of an empty image.
                if (StringUtils.isEmpty(bodyContent.completeLinkCover)) {
                    ly_link_pic_add.setVisibility(View.VISIBLE);
                    iv_link_pic.setVisibility(View.GONE);
                } else {
                    ly_link_pic_add.setVisibility(View.GONE);
                    iv_link_pic.setVisibility(View.VISIBLE);
                    // Uses the reported size to lay out the view before loading when both sides
                    // are non-zero; otherwise it waits for the drawable's own size.
                    if (bodyContent.height != 0 && bodyContent.width != 0) {
                        loadImageSized(bodyContent.completeLinkCover, iv_link_pic, bodyContent.height, bodyContent.width);
                    } else {
                        loadImage(bodyContent.completeLinkCover, iv_link_pic);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // ── 辅助 ──────────────────────────────────────────────

    private void setContentVisible(boolean visible) {
        root_view.setVisibility(visible ? View.VISIBLE : View.GONE);
        ly_buttom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the cover already on the bean, or the add placeholder when it has none, then puts the
     * stored link text into the field.
     */
    private void showExistingLink() {
        switch (joinType) {
            case 0: // 文章封面
                ImageLoader.getInstance().loadWithPlaceholder(this, iv_title_pic, titleContent.completeUrl, R.color.gray_D1D1D1);
                break;
            case 1:
                if (StringUtils.isEmpty(bodyContent.completeLinkCover)) {
                    ly_link_pic_add.setVisibility(View.VISIBLE);
                    iv_link_pic.setVisibility(View.GONE);
                } else {
                    ly_link_pic_add.setVisibility(View.GONE);
                    iv_link_pic.setVisibility(View.VISIBLE);
                    if (bodyContent.height != 0 && bodyContent.width != 0) {
                        loadImageSized(bodyContent.completeLinkCover, iv_link_pic, bodyContent.height, bodyContent.width);
                    } else {
                        loadImage(bodyContent.completeLinkCover, iv_link_pic);
                    }
                }
                break;
            default:
                break;
        }
        et_link.setText(bodyContent.content);
    }

    /**
     * Skips the memory cache and sizes the view from the loaded drawable; returning false lets
     * Glide set the image itself. Example: a 2000×1000 drawable on a 1080-px-wide screen, with
     * dp2px(40) returning 120, gets width 960, ratio 0.5 and height 480; a drawable no wider than
     * the screen keeps its own size.
     */
    private void loadImage(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(R.color.gray_D1D1D1).skipMemoryCache(true);
        Glide.with(this)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable e, Object model, Target<Drawable> target,
                                     com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        int w = e.getIntrinsicWidth();
                        int h = e.getIntrinsicHeight();
                        int screenWidth = DensityUtils.getScreenWidth(AddOrEditLinkActivity.this);
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        if (w <= screenWidth) {
                            lp.width = w;
                            lp.height = h;
                        } else {
                            w = DensityUtils.getScreenWidth(AddOrEditLinkActivity.this) - DensityUtils.dp2px(AddOrEditLinkActivity.this, 40);
                            float rate = h / (float) e.getIntrinsicWidth();
                            h = (int) (rate * w);
                            lp.width = w;
                            lp.height = h;
                        }
                        imageView.setLayoutParams(lp);
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Takes height before width, the reverse of the usual order. Example: a 1440×720 picture on a
     * 1080-px screen, with dp2px(40) returning 120, gets ratio 0.5 (taken before the width
     * changes), width 960 and height 480.
     */
    private void loadImageSized(String url, ImageView imageView, int height, int width) {
        int screenWidth = DensityUtils.getScreenWidth(this);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (width <= screenWidth) {
            lp.width = width;
            lp.height = height;
        } else {
            float rate = height / (float) width;
            width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 40);
            height = (int) (rate * width);
            lp.width = width;
            lp.height = height;
        }
        imageView.setLayoutParams(lp);
        ImageLoader.getInstance().loadWithPlaceholder(this, imageView, url, R.color.gray_D1D1D1);
    }

    // ── 标签逻辑 ──────────────────────────────────────────

    private void setupLabelList() {
        // Lays labels out four per row.
        labelAdapter = new LabelAdapter(labelItems);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_label.setLayoutManager(gridLayoutManager);
        rv_label.setAdapter(labelAdapter);
    }

    /**
     * Rebuilds the grid from the server list and appends the add tile last; a null list leaves
     * only the add tile.
     */
    private void setLabels(List<LabelBean> labels) {
        labelItems.clear();
        if (labels != null) {
            for (LabelBean label : labels) {
                labelItems.add(new TypedItem(0, label));
            }
        }
        labelItems.add(new TypedItem(1, "+新增标签"));
        labelAdapter.notifyDataSetChanged();
    }

    private void addLabel(LabelBean label) {
        // Inserts just before the trailing add tile, so the tile stays last.
        labelItems.add(labelItems.size() - 1, new TypedItem(0, label));
        labelAdapter.notifyDataSetChanged();
    }

    private void removeLabel(LabelBean label) {
        // Removes the entry equal to a new type-0 item for this label, so whether it matches
        // depends on how TypedItem compares.
        labelItems.remove(new TypedItem(0, label));
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the key of the first true entry, or -1 when there is none.
     */
    private int getSelectedLabelId() {
        for (Map.Entry<Integer, Boolean> entry : selectedLabels.entrySet()) {
            Boolean val = entry.getValue();
            if (val != null && val) return entry.getKey();
        }
        return -1;
    }

    private void selectLabel(int labelId) {
        selectedLabels.clear();
        selectedLabels.put(labelId, true);
    }

    private boolean isLabelSelected(int labelId) {
        Boolean result = selectedLabels.get(labelId);
        return result != null && result;
    }

    /**
     * Opens the name dialog; a blank name is dropped and any other name is sent to createLabel.
     */
    private void showLabelEditDialog() {
        LabelEditDialog popup = new LabelEditDialog(this);
        popup.setOnLabelEditPopupListener(new LabelEditDialog.OnLabelEditListener() {
            @Override
            public void onLabelConfirmed(String labelName) {
                if (!StringUtils.isEmpty(labelName)) {
                    // 调用创建标签接口，成功后通过监听器通知
                    createLabel(labelName);
                }
            }
        });
        new com.lxj.xpopup.XPopup.Builder(this).asCustom(popup).show();
    }

    /**
     * 创建标签，成功后触发 {@link ArticleChangeListener#onLabelAdded}
     */
    public void createLabel(String label) {
        // On success the new label goes straight into this grid, but is not selected.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance().getService()
                        .addArticleLabel(label)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelBean>() {
                            @Override
                            public void onSuccess(LabelBean data) {
                                dismissLoading();
                                addLabel(data);
                                // The event goes out with source 1, which this screen's own
                                // labelListener ignores. The label was already inserted by
                                // addLabel above, so it is not added twice, while other registered
                                // listeners still receive it.
                                for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                                    if (listener instanceof ArticleChangeListener) {
                                        ((ArticleChangeListener) listener).onLabelAdded(1, data);
                                    }
                                }
                            }
                            @Override
                            public void onError(int code, String message) {
                                dismissLoading();
                                if (code >= 300 && code < 400) ToastUtils.show(message);
                                else ToastUtils.show("请求失败，请重试");
                            }
                        }));
    }

    /**
     * 加载标签列表
     */
    public void loadLabels() {
        // Chooses the first label the server returns before building the grid, so the first tile
        // comes up highlighted; on failure the label section is hidden but the form is still
        // shown.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance().getService()
                        .getArticleLabels()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelDataBean>() {
                            @Override
                            public void onSuccess(LabelDataBean data) {
                                dismissLoading();
                                setContentVisible(true);
                                view_label.setVisibility(View.VISIBLE);
                                if (data.label_list.size() > 0) {
                                    selectLabel(data.label_list.get(0).id);
                                }
                                setLabels(data.label_list);
                            }
                            @Override
                            public void onError(int code, String message) {
                                dismissLoading();
                                setContentVisible(true);
                                view_label.setVisibility(View.GONE);
                                if (code >= 300 && code < 400) ToastUtils.show(message);
                                else ToastUtils.show("请求失败，请重试");
                            }
                        }));
    }

    /**
     * Acts only on source 0 events; source 1 events come from this screen's own createLabel and
     * are skipped.
     */
    private ArticleChangeListener labelListener = new ArticleChangeListener() {
        @Override
        public void onLabelAdded(int source, LabelBean label) {
            if (source == 0) {
                addLabel(label);
            }
        }

        @Override
        public void onLabelRemoved(int source, LabelBean label) {
            if (source == 0) {
                // Removed first, so the first label picked below is never the one removed.
                removeLabel(label);
                // Only when the removed label was the selected one is the choice moved to the
                // first remaining label; with no label left, nothing stays selected and publishing
                // sends -1.
                if (getSelectedLabelId() == label.id) {
                    selectedLabels.clear();
                    if (labelItems.size() > 1) {
                        TypedItem item = labelItems.get(0);
                        Object data = item.getData();
                        if (data instanceof LabelBean) {
                            LabelBean labelBean = (LabelBean) data;
                            selectedLabels.put(labelBean.id, true);
                        }
                    }
                }
            }
        }
    };
    /**
     * Sends the edited bean back as RESULT_OK and closes the screen.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LINK_BEAN", bodyContent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // ────────────────────────────────────────────────
    // 内部 Adapter
    // ────────────────────────────────────────────────

    public class LabelAdapter extends BaseMultiItemQuickAdapter {
        /**
         * View type 0 is a label tile and type 1 is the add tile; the numbers match the TypedItem
         * types used in setLabels.
         */
        public LabelAdapter(List<TypedItem> data) {
            super(data);
            addItemType(0, R.layout.item_edit_label);
            addItemType(1, R.layout.item_edit_label_add);
        }
        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object obj) {
            bindItem(baseViewHolder, (TypedItem) obj);
        }
        protected void bindItem(BaseViewHolder helper, TypedItem item) {
            Object data = item.getData();
            // Picks the layout by the view type rather than by the data class, so the data cast
            // must match the type given in TypedItem.
            switch (helper.getItemViewType()) {
                case 0:
                    helper.addOnClickListener(R.id.tv_label);
                    // Keeps the delete icon hidden, since labels cannot be deleted here.
                    helper.setGone(R.id.iv_label_del, false);
                    LabelBean labelBean = (LabelBean) data;
                    RelativeLayout relativeLayout = helper.getView(R.id.rl_label);
                    TextView textView = helper.getView(R.id.tv_label);
                    textView.setText(labelBean.name);
                    // The highlight is worked out again on every bind from selectedLabels, which
                    // is why selection changes call notifyDataSetChanged.
                    boolean selected = isLabelSelected(labelBean.id);
                    relativeLayout.setBackground(selected
                            ? getResources().getDrawable(R.drawable.shape_color_448bff_3dp)
                            : getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                    textView.setTextColor(selected
                            ? getResources().getColor(R.color.white)
                            : getResources().getColor(R.color.black_333333));
                    break;

                case 1:
                    helper.addOnClickListener(R.id.tv_label_add);
                    // The add tile shows the text stored in its item.
                    helper.setText(R.id.tv_label_add, (String) item.getData());
                    break;
                default:
                    break;
            }
        }
    }

    // ────────────────────────────────────────────────
    // TextWatcher
    // ────────────────────────────────────────────────

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // Stores the trimmed title, so a title made only of spaces is stored as an empty string.
        @Override public void afterTextChanged(Editable s) {
            titleContent.title = s.toString().trim();
        }
    };

    private TextWatcher introWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // Stores the trimmed summary checked before publishing.
        @Override public void afterTextChanged(Editable s) {
            titleContent.intro = s.toString().trim();
        }
    };

    private TextWatcher linkWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // Stores the trimmed link text that the preview, the body JSON and the mode 1 result read.
        @Override public void afterTextChanged(Editable s) {
            bodyContent.content = s.toString().trim();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_link;
    }
}
