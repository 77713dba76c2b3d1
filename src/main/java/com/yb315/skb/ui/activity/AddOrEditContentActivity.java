/*
 * Runs a full-screen editor that builds an article, or a company picture-and-text introduction,
 * from an ordered list of title, text, picture, video and link blocks, and sends the list to the
 * server as a JSON array. The launch mode, read in initData, decides which header sections and
 * footer buttons show, which loader fills the block list and which request submit sends. bodyItems
 * backs the list adapter, which draws it between a header (cover, title, summary, label grid) and
 * a footer (add buttons, display switches). Before a row opens a picker or editor, its click
 * stores the row index, a pick target and the block uuid in fields. The returning result or upload
 * reads those fields to find the block it belongs to. Sort mode gives every row a compact layout,
 * turns on drag reordering and keeps a snapshot so the old order can be restored. Saving checks
 * the header fields, creates the article once and then updates it by the returned id, and tells
 * registered listeners.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chinalwb.are.Html;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.suke.widget.SwitchButton;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ArticleCreateBean;
import com.yb315.skb.bean.ArticleInfoBean;
import com.yb315.skb.bean.ArticleInfoItemBean;
import com.yb315.skb.bean.ArticleModelInfoBean;
import com.yb315.skb.bean.ArticleModelInfoItemBean;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.BusinessCardCompanyInfoBean;
import com.yb315.skb.bean.BusinessCardEditDataBean;
import com.yb315.skb.bean.EditBodyContentBean;
import com.yb315.skb.bean.EditTitleContentBean;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.bean.UploadBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.compress.SupportCallback;
import com.yb315.skb.compress.VideoCompressor;
import com.yb315.skb.compress.CompressCallback;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.image.GlideImageEngine;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.entity.EditBodyItem;
import com.yb315.skb.ui.entity.EditLabelItem;
import com.yb315.skb.ui.dialog.ContentCenterPopup;
import com.yb315.skb.ui.dialog.LabelEditDialog;
import com.yb315.skb.weiget.loading.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Keeps the whole editing session in fields. These are the block list and its sort snapshot, the
 * header bean, the label selection, and the pick context (clickedPosition, pickTarget, pickType,
 * selectedUuid, replacingPic). A returning picker, editor or upload reads the pick context to find
 * where its result goes, so these fields must be set by the click before the other screen opens.
 */
public class AddOrEditContentActivity extends BaseActivity {

    /**
     * Final save button; its text is set per mode in initData. It and the draft button both go to
     * onClick, which calls submit with the draft flag off or on.
     */
    @BindView(R.id.bt_add)
    Button bt_add;
    @BindView(R.id.ly_buttom)
    LinearLayout ly_buttom;
    /**
     * Shown in every mode except the company introduction (mode 2). In that mode submit ignores
     * the draft flag and always saves directly.
     */
    @BindView(R.id.bt_save_draft)
    Button bt_save_draft;
    /**
     * Holds the header, the block rows and the footer in one list. setContentVisible hides it from
     * initData until the mode's loader succeeds.
     */
    @BindView(R.id.rv_add_article)
    RecyclerView rv_add_article;

    /**
     * Built over bodyItems in initRecyclerView. The insert and delete methods edit bodyItems and
     * then call notifyDataSetChanged. buildBodyJson, buildBodyJsonWithPic and applyUploadResult
     * read articleAdapter.getData(), so this code treats the two as the same block list.
     */
    private AddArticleAdapter articleAdapter;
    /**
     * Block rows in display order. A row's index here becomes its sort value when the article is
     * saved.
     */
    private List<EditBodyItem> bodyItems = new ArrayList<>();
    /**
     * Snapshot of the row references, taken when the sort icon is tapped. restoreSortBackup copies
     * it back when the user declines the new order. Only the order and membership are kept; the
     * beans inside are the same objects that bodyItems holds.
     */
    private List<EditBodyItem> sortBackup = new ArrayList<>();

    /**
     * Header views, found in createHeaderView. They stay null until initRecyclerView has run, so
     * updateVisibility and bindTitle can run only after that.
     */
    private LinearLayout titleLayout;
    private RelativeLayout titlePicLayout;
    private ImageView titlePicView;
    private LinearLayout titlePicAddLayout;
    private EditText titleEdit;
    private EditText introEdit;
    private RelativeLayout mainBodyLayout;
    private ImageView sortSwitchView;

    /**
     * Label section of the header, with a manage link and a four-column chip grid. Mode 2 hides
     * it, and loadLabels hides it when labels fail to load.
     */
    private LinearLayout labelLayout;
    private TextView labelManagerView;
    private RecyclerView labelRecyclerView;
    private LabelAdapter labelAdapter;
    /**
     * 底部添加按钮布局
     */
    private LinearLayout addButtonsLayout;
    /**
     * Footer add buttons. Each one calls handleFooterAddClick with bodyItems.size() read at click
     * time, so a block added here always goes at the end of the list.
     */
    private Button addTitleButton, addPicButton, addTxtButton, addVideoButton, addLinkButton;
    /**
     * The divider and the link button are shown only in mode 2. Article modes hide them in
     * updateFooterVisibility.
     */
    private View addLinkDivider;
    private LinearLayout switchLayout;
    /**
     * Display options sent on every article save as 1 or 0. bindSwitches sets them from a loaded
     * article, where a flag equal to 1 means checked and any other value means unchecked.
     */
    private SwitchButton promoteSwitch, authorSwitch, cardSwitch, chatSwitch;
    private TextView authorView;

    /**
     * Read from EXTRA_JOIN_TYPE before the list header and footer are built, because their
     * visibility methods switch on it. Sort-mode titles, the add-link rows, submit and back all
     * branch on it later.
     */
    private int joinType = 1;//1创建文章 2公司图文介绍 3根据模板创建文章 4、5编辑文章

    /**
     * Header data. The watchers keep title and intro current. pic is the server path sent on save
     * and completeUrl is the full URL shown in the header. uuid is compared by applyUploadResult,
     * so a cover upload changes the header only while the uuid still matches.
     */
    private EditTitleContentBean titleContent = new EditTitleContentBean();
    /**
     * uuid of the block, or of the header, whose picker or editor was opened last.
     * applyUploadResult finds the destination by this value when the result arrives.
     */
    private String selectedUuid = "";

    /**
     * 1001 means the header cover. Row clicks set 1 to 5 for title, text, picture, video and link
     * rows, which matches the bean type numbers. onActivityResult uses 1001 to choose a single
     * cover upload over the queued body upload.
     */
    private int pickTarget = 1001;
    /**
     * Template id from EXTRA_ARTICLE_MODEL_ID, set only in mode 3. loadModelDetail uses it to load
     * the template and createArticleWithModel sends it.
     */
    private int articleModelId = -1;
    /**
     * Source article for modes 4 and 5. Mode 4 loads it and updates it on every save. Mode 5 only
     * loads its content through reuseArticle and saves the result as a new article.
     */
    private int articleId = -1;
    /**
     * Stays -1 until a create request succeeds on this screen. After that, saves in modes 1, 3 and
     * 5 update this id instead of creating again. Example: saving a draft returns aid 57, then
     * publishing calls updateArticle with 57.
     */
    private int savedArticleId = -1;

    /**
     * Applies label changes broadcast through the listener registry, but only events with source
     * 0. createLabel on this screen adds its label locally and then broadcasts with source 1, so
     * this listener does not add that label a second time.
     */
    private ArticleChangeListener labelListener = new ArticleChangeListener() {

        @Override
        public void onLabelAdded(int source, LabelBean bean) {
            if (source == 0) {
                addLabel(bean);
            }
        }

        @Override
        public void onLabelRemoved(int source, LabelBean bean) {
            if (source == 0) {
                // Removed first, so the first label picked below is never the one removed.
                removeLabel(bean);
                //删除的是当前选中标签，默认选中第一个标签
                if (getSelectedLabelId() == bean.id) {
                    selectedLabels.clear();
                    // A size above 1 means at least one real label remains besides the add entry,
                    // which setLabels puts last, so index 0 is a LabelBean. When only the add
                    // entry is left the selection stays empty and getSelectedLabelId returns 0.
                    if (labelItems.size() > 1) {
                        EditLabelItem item = labelItems.get(0);
                        Object o = item.getLabel();
                        if (o instanceof LabelBean) {
                            selectedLabels.put(((LabelBean) o).id, true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Singleton registry. labelListener is registered in initData and unregistered in onDestroy.
     * Successful saves loop over getListeners() and call only entries that are
     * ArticleChangeListener instances, because the list is typed as Object.
     */
    private ListenerRegistry<ArticleChangeListener> observerRegistry;

    /**
     * Map from label id to a selected flag. selectLabel clears it before each put, so after a
     * selection it holds one entry. getSelectedLabelId returns the key of the first true entry, or
     * 0, and that is the label id every article save sends.
     */
    private Map<Integer, Boolean> selectedLabels = new HashMap<>();
    /**
     * Data for the label grid. Real labels use item type 0 with a LabelBean. The add entry uses
     * type 1 with a String, and setLabels places it last.
     */
    private List<EditLabelItem> labelItems = new ArrayList<>();
    /**
     * Changed only in toggleSortMode. Header and footer visibility, the toolbar, the drag flags,
     * back handling and every row bind read it.
     */
    private boolean sortMode;

    /**
     * Allows vertical drags only in sort mode, only on block rows (isDraggable excludes header and
     * footer) and only with a LinearLayoutManager; swiping is off. ItemTouchHelper calls onMove
     * each time the dragged row passes a neighbour, so a long drag is a chain of adjacent swaps in
     * the data list.
     */
    ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            if (sortMode && articleAdapter.isDraggable(viewHolder)
                    && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            articleAdapter.swapItems(viewHolder, target);
            // true tells ItemTouchHelper the move was applied. swapItems itself refuses moves onto
            // header or footer positions.
            return true;
        }
    });
    /**
     * Copies the trimmed title into titleContent.title on every change, including the setText done
     * by bindTitle. submit reads titleContent, not the EditText. Example: "  Spring sale " is
     * stored as "Spring sale", and a title of only spaces is stored empty and fails the title
     * check.
     */
    private TextWatcher titleWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            titleContent.title = s.toString().trim();
        }
    };
    /**
     * Same handling for the summary field: its trimmed text goes to titleContent.intro, which
     * submit requires to be non-empty.
     */
    private TextWatcher introWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            titleContent.intro = s.toString().trim();
        }
    };
    /**
     * Created in initData. The callbacks for loadFfmpegBinary are empty, so compressVideo runs
     * whatever the load outcome was. Every compression failure path still uploads the original
     * file.
     */
    private VideoCompressor videoCompressor;
    /**
     * A new dialog is made for each compression. It shows compression progress, and cancelling it
     * calls cleanup on the compressor.
     */
    private LoadingDialog progressDialog;
    /**
     * Data index of the row whose child was clicked last. uploadBodyImage fills the row at this
     * index with the first picked image and moves the index forward for each later image.
     */
    private int clickedPosition;
    /**
     * 1 for the image picker and 2 for the video picker. It is set just before the picker opens,
     * because both pickers return under the same CHOOSE_REQUEST code and onActivityResult needs to
     * know which one answered.
     */
    private int pickType = -1;
    /**
     * true while the first image of a body batch is uploading, so that image fills the clicked
     * row. The first success clears it, so the rest of the batch is inserted as new rows.
     */
    private boolean replacingPic = false;
    /**
     * Picked body images waiting to upload, handled one at a time. onActivityResult clears and
     * refills it for each new batch, and uploadNextPendingImage polls it after each success.
     */
    private LinkedBlockingDeque<LocalMedia> pendingMedia = new LinkedBlockingDeque<>();

    /**
     * Passes only the mode, which suits modes 1 and 2 because initData reads no other extra for
     * them.
     */
    public static void start(Context context, int joinType) {
        Intent intent = new Intent(context, AddOrEditContentActivity.class);
        intent.putExtra("EXTRA_JOIN_TYPE", joinType);
        context.startActivity(intent);
    }

    /**
     * Opens mode 3 with the template id that loadModelDetail and the save request use.
     */
    public static void startWithModel(Context context, int modelId) {
        Intent intent = new Intent(context, AddOrEditContentActivity.class);
        intent.putExtra("EXTRA_JOIN_TYPE", 3);
        intent.putExtra("EXTRA_ARTICLE_MODEL_ID", modelId);
        context.startActivity(intent);
    }

    /**
     * Opens mode 4, where the article is loaded and every save updates that same id.
     */
    public static void startEditArticle(Context context, int articleId) {
        Intent intent = new Intent(context, AddOrEditContentActivity.class);
        intent.putExtra("EXTRA_JOIN_TYPE", 4);
        intent.putExtra("EXTRA_ARTICLE_ID", articleId);
        context.startActivity(intent);
    }

    /**
     * Opens mode 5, where the article's content is loaded through reuseArticle and saved as a new
     * article.
     */
    public static void startReuseArticle(Context context, int articleId) {
        Intent intent = new Intent(context, AddOrEditContentActivity.class);
        intent.putExtra("EXTRA_JOIN_TYPE", 5);
        intent.putExtra("EXTRA_ARTICLE_ID", articleId);
        context.startActivity(intent);
    }

    /**
     * Only sets the status bar colour and fitsSystemWindows through ImmersionBar. No content view
     * is touched here.
     */
    @Override
    protected void initView() {
        // 初始化沉浸式
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    /**
     * The order of steps matters. joinType must be read before the list is built because the
     * header and footer visibility switch on it. The adapter must exist before initItemListeners
     * attaches the row click handler and the drag helper. The loader comes after
     * setContentVisible(false), so the list stays hidden until data arrives.
     */
    @Override
    protected void initData() {
        observerRegistry = ListenerRegistry.getInstance();
        observerRegistry.register(labelListener);

        Intent intent = getIntent();
        joinType = intent.getIntExtra("EXTRA_JOIN_TYPE", 1);//1创建文章 2公司图文介绍

        // Builds the header and footer, which also bind their views and listeners and apply the
        // mode's visibility rules.
        initRecyclerView();

        setupToolbar();

        // Each mode sets the button text and draft visibility, hides the editor and starts its
        // loader. Mode 1 loads only labels, because a new article starts with no blocks.
        switch (joinType) {
            case 1:
                bt_add.setText("发布文章");
                bt_save_draft.setVisibility(View.VISIBLE);
                setContentVisible(false);
                loadLabels();
                break;
            case 2:
                bt_add.setText("保存");
                bt_save_draft.setVisibility(View.GONE);
                setContentVisible(false);
                loadBusinessCard();
                break;
            case 3:
                bt_add.setText("发布文章");
                bt_save_draft.setVisibility(View.VISIBLE);
                articleModelId = intent.getIntExtra("EXTRA_ARTICLE_MODEL_ID", -1);
                setContentVisible(false);
                loadModelDetail(articleModelId);
                break;
            case 4:
                bt_add.setText("发布文章");
                bt_save_draft.setVisibility(View.VISIBLE);
                articleId = intent.getIntExtra("EXTRA_ARTICLE_ID", -1);
                setContentVisible(false);
                loadArticleDetail(articleId);
                break;
            case 5:
                bt_add.setText("发布文章");
                bt_save_draft.setVisibility(View.VISIBLE);
                articleId = intent.getIntExtra("EXTRA_ARTICLE_ID", -1);
                setContentVisible(false);
                loadReusedArticle(articleId);
                break;
        }

        // The toolbar back icon goes through back(), like the system back key, so the same draft
        // or sort prompt appears.
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Attached after initRecyclerView because the handler goes on articleAdapter and the drag
        // helper is bound to the list.
        initItemListeners();

        initVideoCompressor();
    }

    @Override
    protected void onDestroy() {
        // After super, the listener is removed so the singleton registry stops calling into this
        // closed screen.
        super.onDestroy();

        observerRegistry.unregister(labelListener);
    }

    /**
     * Called again on every toggleSortMode. Outside sort mode the right button opens a preview and
     * the bottom bar shows. In sort mode the right button keeps the dragged order and leaves sort
     * mode, and the bottom bar is hidden so nothing can be saved mid-sort.
     */
    private void setupToolbar() {
        if (!sortMode) {
            setRightTextAndClick("预览", R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the preview from blocks with non-empty content, in list order. Link
                    // blocks also need pic and completeLinkCover. Unlike buildBodyJson, links are
                    // included. Example: [empty text, picture with content, link without cover]
                    // previews only the picture.
                    ArrayList<EditBodyContentBean> validContents = new ArrayList<>();
                    for (EditBodyItem item : bodyItems) {
                        switch (item.getItemType()) {
                            case 2: {
                                EditBodyContentBean bean = item.getBody();
                                if (!StringUtils.isEmpty(bean.content)) {
                                    validContents.add(bean);
                                }
                                break;
                            }
                            case 3: {
                                EditBodyContentBean bean = item.getBody();
                                if (!StringUtils.isEmpty(bean.content)) {
                                    validContents.add(bean);
                                }
                                break;
                            }
                            case 4: {
                                EditBodyContentBean bean = item.getBody();
                                if (!StringUtils.isEmpty(bean.content)) {
                                    validContents.add(bean);
                                }
                                break;
                            }
                            case 5: {
                                EditBodyContentBean bean = item.getBody();
                                if (!StringUtils.isEmpty(bean.content)) {
                                    validContents.add(bean);
                                }
                                break;
                            }
                            case 6: {
                                EditBodyContentBean bean = item.getBody();
                                if (!StringUtils.isEmpty(bean.content)
                                        && !StringUtils.isEmpty(bean.pic)
                                        && !StringUtils.isEmpty(bean.completeLinkCover)) {
                                    validContents.add(bean);
                                }
                                break;
                            }
                        }
                    }
                    PreviewContentActivity.start(AddOrEditContentActivity.this, validContents);
                }
            });
            ly_buttom.setVisibility(View.VISIBLE);
            // Mode 2 gets its own title and modes 1, 3, 4 and 5 share one. Any other value leaves
            // the title empty.
            String title = "";
            switch (joinType) {
                //1创建文章 2公司图文介绍 3根据模板创建文章 4、5编辑文章
                case 1:
                case 3:
                case 4:
                case 5:
                    title = "新增文章";
                    break;
                case 2:
                    title = "公司图文介绍";
                    break;
            }
            setTitleAndBack(title, false);
        } else {
            // Keeps the dragged order and leaves sort mode. No request is sent; the order is saved
            // only by a later submit.
            setRightTextAndClick("保存", R.color.white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSortMode();
                }
            });
            ly_buttom.setVisibility(View.GONE);
            String title = "";
            switch (joinType) {
                //1创建文章 2公司图文介绍 3根据模板创建文章 4、5编辑文章
                case 1:
                case 3:
                case 4:
                case 5:
                    title = "新增文章排序";
                    break;
                case 2:
                    title = "公司图文介绍排序";
                    break;
            }
            setTitleAndBack(title, false);
        }
    }

    /**
     * Adds exactly one header and one footer. swapItems and isDraggable rely on the header being
     * at adapter position 0.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_add_article.setLayoutManager(layoutManager);
        articleAdapter = new AddArticleAdapter(bodyItems);
        View headerView = createHeaderView();
        articleAdapter.addHeaderView(headerView);
        View buttomView = createFooterView();
        articleAdapter.addFooterView(buttomView);
        rv_add_article.setAdapter(articleAdapter);
    }

    private View createHeaderView() {
        // Inflated against the list's parent with attach set to false, so layout params resolve
        // without adding the view to that parent.
        View view = getLayoutInflater().inflate(R.layout.item_edit_header, (ViewGroup) rv_add_article.getParent(), false);

        View bottomView = view.findViewById(R.id.view_buttom);
        ViewGroup.LayoutParams headerLp = bottomView.getLayoutParams();
        int bottomPx = DensityUtils.dp2px(this, 5);
        headerLp.height = bottomPx;
        bottomView.setLayoutParams(headerLp);

        // The views are cached in fields here because visibility updates, bindTitle and the label
        // methods use them for the life of the screen.
        titleLayout = view.findViewById(R.id.root_view_edit_title);
        titlePicLayout = view.findViewById(R.id.rl_title_pic);
        titlePicView = view.findViewById(R.id.iv_title_pic);
        titlePicAddLayout = view.findViewById(R.id.ly_title_pic_add);
        titleEdit = view.findViewById(R.id.et_title);
        introEdit = view.findViewById(R.id.et_title_intro);

        mainBodyLayout = view.findViewById(R.id.root_view_edit_main_body_txt);
        sortSwitchView = view.findViewById(R.id.iv_sort_switch);

        labelLayout = view.findViewById(R.id.root_view_edit_label);
        labelManagerView = view.findViewById(R.id.tv_label_manager);
        labelRecyclerView = view.findViewById(R.id.rv_label);
        // Must run before bindHeaderListeners, which registers the chip click handler on
        // labelAdapter.
        initLabelAdapter();

        // The header's first uuid. Every loader replaces it, after which an upload started with
        // the old value no longer matches in applyUploadResult.
        titleContent.uuid = UUID.randomUUID().toString();
        updateVisibility();
        bindHeaderListeners();

        return view;
    }

    private void bindHeaderListeners() {
        // Sets the header as the target before opening the cropper, so the upload result updates
        // titleContent rather than a block.
        titlePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 1001;
                selectedUuid = titleContent.uuid;
                onTitlePicClick(v);
            }
        });
        sortSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortSwitchClick(v);
            }
        });
        titleEdit.addTextChangedListener(titleWatcher);
        introEdit.addTextChangedListener(introWatcher);
        labelManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelManagerActivity.start(AddOrEditContentActivity.this);
            }
        });
        // A label chip selects that label alone and redraws the grid. The add chip opens the name
        // dialog. The LabelBean cast runs only for tv_label, which only type 0 rows register, and
        // their payload is a LabelBean.
        labelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EditLabelItem item = (EditLabelItem) adapter.getData().get(position);
                Object o = item.getLabel();
                switch (view.getId()) {
                    case R.id.tv_label:
                        LabelBean labelBean = (LabelBean) o;
                        selectLabel(labelBean.id);
                        labelAdapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_label_add:
                        showLabelEditDialog();
                        break;
                }
            }
        });
    }

    /**
     * Only non-empty names reach createLabel; an empty confirm does nothing.
     */
    private void showLabelEditDialog() {
        LabelEditDialog dialog = new LabelEditDialog(this);
        dialog.setOnLabelEditPopupListener(new LabelEditDialog.OnLabelEditListener() {
            @Override
            public void onLabelConfirmed(String content) {
                if (!StringUtils.isEmpty(content)) {
                    createLabel(content);
                }
            }
        });
        new XPopup.Builder(this)
                .asCustom(dialog)
                .show();
    }

    /**
     * Called after every change to bodyItems. Outside sort mode the sort icon shows only when
     * there is at least one block. In sort mode the title, label and main-body header sections are
     * hidden in all modes, so only block rows remain. Mode 2 never shows the title or label
     * sections.
     */
    private void updateVisibility() {
        switch (joinType) {
            case 1:
            case 3:
            case 4:
            case 5:
                if (!sortMode) {
                    sortSwitchView.setVisibility(bodyItems.size() > 0 ? View.VISIBLE : View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    labelLayout.setVisibility(View.VISIBLE);
                    mainBodyLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    labelLayout.setVisibility(View.GONE);
                    mainBodyLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (!sortMode) {
                    sortSwitchView.setVisibility(bodyItems.size() > 0 ? View.VISIBLE : View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    labelLayout.setVisibility(View.GONE);
                    mainBodyLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    labelLayout.setVisibility(View.GONE);
                    mainBodyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Shows the cover image when completeUrl is non-empty and the add prompt otherwise. The two
     * setText calls fire the watchers, which write the trimmed values back into the same bean.
     */
    private void bindTitle(EditTitleContentBean titleContent) {

        if (!StringUtils.isEmpty(titleContent.completeUrl)) {
            titlePicView.setVisibility(View.VISIBLE);
            titlePicAddLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().loadWithPlaceholder(this, titlePicView, titleContent.completeUrl, R.mipmap.bg_default_load);
        } else {
            titlePicView.setVisibility(View.GONE);
            titlePicAddLayout.setVisibility(View.VISIBLE);
        }
        titleEdit.setText(titleContent.title);
        introEdit.setText(titleContent.intro);
    }

    private void initLabelAdapter() {
        labelAdapter = new LabelAdapter(labelItems);
        // Four chips per grid row. Changing the count changes only the chip layout, not the
        // selection logic.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        labelRecyclerView.setLayoutManager(layoutManager);
        labelRecyclerView.setAdapter(labelAdapter);
    }

    /**
     * Replaces the whole grid. A null list leaves only the add entry, which is appended last every
     * time. Callers set the selection first, because the notify rebinds chips and each chip reads
     * isLabelSelected.
     */
    private void setLabels(List<LabelBean> labelBeans) {
        labelItems.clear();
        if (labelBeans != null) {
            for (LabelBean bean : labelBeans) {
                EditLabelItem item = new EditLabelItem(0, bean);
                labelItems.add(item);
            }
        }
        labelItems.add(new EditLabelItem(1, "+新增标签"));
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts just before the trailing add entry, so it relies on setLabels having run. Example:
     * [A, B, +] becomes [A, B, C, +].
     */
    private void addLabel(LabelBean labelBean) {
        labelItems.add(labelItems.size() - 1, new EditLabelItem(0, labelBean));
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the entry equal to a fresh EditLabelItem(0, bean). Whether an entry matches depends
     * on EditLabelItem's equals.
     */
    private void removeLabel(LabelBean labelBean) {
        labelItems.remove(new EditLabelItem(0, labelBean));
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first key whose flag is true, or 0 when nothing is selected. The result is sent
     * as the article label.
     */
    private int getSelectedLabelId() {
        for (Map.Entry<Integer, Boolean> entry : selectedLabels.entrySet()) {
            Boolean b = entry.getValue();
            if (b != null && b) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /**
     * Clears the map before each put, so one label at most is selected.
     */
    private void selectLabel(int id) {
        selectedLabels.clear();
        selectedLabels.put(id, true);
    }

    private boolean isLabelSelected(int id) {
        Boolean b = selectedLabels.get(id);
        return b != null && b;
    }

    /**
     * Builds the footer with a 105dp spacer, the add buttons and the display switches. The author
     * line shows the WeChat nickname, or the account name when the nickname is empty.
     */
    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.item_edit_footer, (ViewGroup) rv_add_article.getParent(), false);

        View bottomView = view.findViewById(R.id.view_buttom);
        ViewGroup.LayoutParams footerLp = bottomView.getLayoutParams();
        int bottomPx = DensityUtils.dp2px(this, 105);
        footerLp.height = bottomPx;
        bottomView.setLayoutParams(footerLp);

        addButtonsLayout = view.findViewById(R.id.ly_edit_main_body_buttom_add);
        addTitleButton = view.findViewById(R.id.bt_add_title);
        addPicButton = view.findViewById(R.id.bt_add_pic);
        addTxtButton = view.findViewById(R.id.bt_add_txt);
        addVideoButton = view.findViewById(R.id.bt_add_video);
        addLinkButton = view.findViewById(R.id.bt_add_link);
        addLinkDivider = view.findViewById(R.id.view_add_link);

        switchLayout = view.findViewById(R.id.ly_edit_main_body_buttom_switch);
        promoteSwitch = view.findViewById(R.id.cb_show_promote);
        authorSwitch = view.findViewById(R.id.cb_show_author);
        cardSwitch = view.findViewById(R.id.cb_show_card);
        chatSwitch = view.findViewById(R.id.cb_show_chat);
        authorView = view.findViewById(R.id.tv_show_author);
        authorView.setText(StringUtils.isEmpty(account.getWxNickName())
                ? account.getAccountName()
                : account.getWxNickName());
        updateFooterVisibility();
        bindFooterListeners();

        return view;
    }

    private void bindFooterListeners() {
        // All five buttons share handleFooterAddClick, which picks the block kind by view id.
        addTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFooterAddClick(v, bodyItems.size());
            }
        });
        addPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFooterAddClick(v, bodyItems.size());
            }
        });
        addTxtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFooterAddClick(v, bodyItems.size());
            }
        });
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFooterAddClick(v, bodyItems.size());
            }
        });
        addLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFooterAddClick(v, bodyItems.size());
            }
        });
    }

    /**
     * Article modes show the switches and hide the link button; mode 2 does the reverse and never
     * shows the switches. In sort mode the add buttons are hidden in every mode.
     */
    private void updateFooterVisibility() {
        switch (joinType) {
            case 1:
            case 3:
            case 4:
            case 5:
                if (!sortMode) {
                    addButtonsLayout.setVisibility(View.VISIBLE);
                    switchLayout.setVisibility(View.VISIBLE);
                } else {
                    addButtonsLayout.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.GONE);
                }
                addLinkDivider.setVisibility(View.GONE);
                addLinkButton.setVisibility(View.GONE);
                break;
            case 2:
                if (!sortMode) {
                    addButtonsLayout.setVisibility(View.VISIBLE);
                } else {
                    addButtonsLayout.setVisibility(View.GONE);
                }
                switchLayout.setVisibility(View.GONE);
                addLinkDivider.setVisibility(View.VISIBLE);
                addLinkButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A flag counts as checked only when it equals 1, so 0 and any other value leave the switch
     * off.
     */
    private void bindSwitches(ArticleInfoBean articleBean) {
        promoteSwitch.setChecked(articleBean.is_show_promote == 1);
        authorSwitch.setChecked(articleBean.is_show_author == 1);
        cardSwitch.setChecked(articleBean.is_show_card == 1);
        chatSwitch.setChecked(articleBean.is_show_chat == 1);
    }

    private void initItemListeners() {
        // Each row click first records the row index, a target that matches the block kind and the
        // block uuid. It then handles add or delete buttons, and outside sort mode it opens the
        // content editor. Add and delete ids never match the content ids, so at most one of the
        // two handlers acts on a click.
        articleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                clickedPosition = position;
                EditBodyItem item = (EditBodyItem) adapter.getData().get(position);
                switch (item.getItemType()) {
                    case 2:
                        EditBodyContentBean titleBean = item.getBody();
                        AddOrEditContentActivity.this.pickTarget = 1;
                        AddOrEditContentActivity.this.selectedUuid = titleBean.uuid;
                        handleItemChildClick(view, position);
                        if (!sortMode) {
                            handleBodyClick(view, titleBean);
                        }
                        break;
                    case 3:
                        EditBodyContentBean textBean = item.getBody();
                        AddOrEditContentActivity.this.pickTarget = 2;
                        AddOrEditContentActivity.this.selectedUuid = textBean.uuid;
                        handleItemChildClick(view, position);
                        if (!sortMode) {
                            handleBodyClick(view, textBean);
                        }
                        break;
                    case 4:
                        EditBodyContentBean picBean = item.getBody();
                        AddOrEditContentActivity.this.pickTarget = 3;
                        AddOrEditContentActivity.this.selectedUuid = picBean.uuid;
                        handleItemChildClick(view, position);
                        if (!sortMode) {
                            handleBodyClick(view, picBean);
                        }
                        break;
                    case 5:
                        EditBodyContentBean videoBean = item.getBody();
                        AddOrEditContentActivity.this.pickTarget = 4;
                        AddOrEditContentActivity.this.selectedUuid = videoBean.uuid;
                        handleItemChildClick(view, position);
                        if (!sortMode) {
                            handleBodyClick(view, videoBean);
                        }
                        break;
                    case 6:
                        EditBodyContentBean linkBean = item.getBody();
                        AddOrEditContentActivity.this.pickTarget = 5;
                        AddOrEditContentActivity.this.selectedUuid = linkBean.uuid;
                        handleItemChildClick(view, position);
                        if (!sortMode) {
                            handleBodyClick(view, linkBean);
                        }
                        break;
                }
            }
        });
        // Drags are possible only when getMovementFlags allows them, which means sort mode and a
        // block row.
        dragHelper.attachToRecyclerView(rv_add_article);
    }

    /**
     * Updates header visibility, footer visibility and the toolbar, then notifies the adapter last
     * so every row rebinds with the layout for the new mode.
     */
    private void toggleSortMode() {
        AddOrEditContentActivity.this.sortMode = !AddOrEditContentActivity.this.sortMode;
        updateVisibility();
        updateFooterVisibility();
        setupToolbar();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * The only way into sort mode. The snapshot is taken before the toggle so that showSortPrompt
     * can restore the order, and rows deleted in sort mode, later.
     */
    private void onSortSwitchClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sort_switch:
                sortBackup.clear();
                sortBackup.addAll(bodyItems);
                toggleSortMode();
                break;
        }
    }

    /**
     * The header cover uses the single-image cropper with a 1:1 ratio.
     */
    private void onTitlePicClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_pic:
                openImagePicker(true);
                break;
        }
    }

    /**
     * Both the normal and the sort-mode delete buttons remove the row. Insert buttons insert at
     * the clicked row's index, which puts the new block above it. Example: add-text on the row at
     * index 2 puts the new text at 2 and moves the clicked row to 3.
     */
    private void handleItemChildClick(View view, int position) {
        switch (view.getId()) {
            case R.id.rl_common_del:
            case R.id.rl_common_sort_del:
                deleteItem(position);
                break;
            case R.id.rl_common_add_title:
                insertTitle(position);
                break;
            case R.id.rl_common_add_txt:
                insertTxt(position);
                break;
            case R.id.rl_common_add_pic:
                insertPic(position);
                break;
            case R.id.rl_common_add_video:
                insertVideo(position);
                break;
            case R.id.rl_common_add_link:
                insertLink(position);
                break;
        }
    }

    /**
     * Title and text blocks open the text editor with their current content, and the last argument
     * (0 or 1) tells apart the two kinds. onActivityResult handles request code 0 as the editor's
     * return and request code 1 as the link editor's return.
     */
    private void handleBodyClick(View view, EditBodyContentBean bean) {
        switch (view.getId()) {
            case R.id.tv_main_body_title:
                EditTxtActivity.start(this, 0, bean.content, 0);
                break;
            case R.id.tv_main_body_content_txt:
                EditTxtActivity.start(this, 0, bean.content, 1);
                break;
            case R.id.rl_main_body_content_pic:
                openImagePicker(false);
                break;
            case R.id.rl_main_body_content_video:
                openVideoPicker();
                break;
            case R.id.rl_main_body_content_link:
                AddOrEditLinkActivity.launchForResult(this, 1, bean);
                break;
        }
    }

    /**
     * Called with bodyItems.size(), so the insert helpers append the new block at the end.
     */
    private void handleFooterAddClick(View view, int position) {
        switch (view.getId()) {
            case R.id.bt_add_title:
                insertTitle(position);
                break;
            case R.id.bt_add_txt:
                insertTxt(position);
                break;
            case R.id.bt_add_pic:
                insertPic(position);
                break;
            case R.id.bt_add_video:
                insertVideo(position);
                break;
            case R.id.bt_add_link:
                insertLink(position);
                break;
        }
    }

    /**
     * Rebuilds the rows from server beans in list order; the sort field is stored but not used to
     * order them. Bean type n becomes row type n+1 (title 1 becomes 2, link 5 becomes 6), and
     * other types are dropped. The adapter is not notified here; each caller notifies after
     * setContentVisible.
     */
    private void setContent(EditTitleContentBean titleContent, List<EditBodyContentBean> bodyContents) {
        bodyItems.clear();
        if (titleContent != null) {
            bindTitle(titleContent);
        }
        if (bodyContents != null && bodyContents.size() > 0) {
            for (EditBodyContentBean bean : bodyContents) {
                switch (bean.type) {
                    case 1: {
                        EditBodyItem item = new EditBodyItem(2, bean);
                        bodyItems.add(item);
                        break;
                    }
                    case 2: {
                        EditBodyItem item = new EditBodyItem(3, bean);
                        bodyItems.add(item);
                        break;
                    }
                    case 3: {
                        EditBodyItem item = new EditBodyItem(4, bean);
                        bodyItems.add(item);
                        break;
                    }
                    case 4: {
                        EditBodyItem item = new EditBodyItem(5, bean);
                        bodyItems.add(item);
                        break;
                    }
                    case 5: {
                        EditBodyItem item = new EditBodyItem(6, bean);
                        bodyItems.add(item);
                        break;
                    }
                }
            }
        }
        updateVisibility();
        updateFooterVisibility();
    }

    /**
     * Each new block gets a fresh uuid so a later editor or upload result can find it. Its content
     * stays empty until filled, and empty blocks are left out when saving.
     */
    private void insertTitle(int position) {
        EditBodyContentBean titleContent = new EditBodyContentBean();
        titleContent.uuid = UUID.randomUUID().toString();
        titleContent.type = 1;
        EditBodyItem item = new EditBodyItem(2, titleContent);
        bodyItems.add(position, item);
        articleAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Text block: bean type 2 in row type 3. The same insert-then-refresh steps as the title
     * insert.
     */
    private void insertTxt(int position) {
        EditBodyContentBean contentTxtBean = new EditBodyContentBean();
        contentTxtBean.uuid = UUID.randomUUID().toString();
        contentTxtBean.type = 2;
        EditBodyItem item = new EditBodyItem(3, contentTxtBean);
        bodyItems.add(position, item);
        articleAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Picture block: bean type 3 in row type 4. It stays empty until uploadBodyImage fills it.
     */
    private void insertPic(int position) {
        EditBodyContentBean contentPicBean = new EditBodyContentBean();
        contentPicBean.uuid = UUID.randomUUID().toString();
        contentPicBean.type = 3;
        EditBodyItem item = new EditBodyItem(4, contentPicBean);
        bodyItems.add(position, item);
        articleAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Video block: bean type 4 in row type 5.
     */
    private void insertVideo(int position) {
        EditBodyContentBean contentVideoBean = new EditBodyContentBean();
        contentVideoBean.uuid = UUID.randomUUID().toString();
        contentVideoBean.type = 4;
        EditBodyItem item = new EditBodyItem(5, contentVideoBean);
        bodyItems.add(position, item);
        articleAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Link block: bean type 5 in row type 6. It is reachable only in mode 2, where the link
     * buttons are shown.
     */
    private void insertLink(int position) {
        EditBodyContentBean contentLinkBean = new EditBodyContentBean();
        contentLinkBean.uuid = UUID.randomUUID().toString();
        contentLinkBean.type = 5;
        EditBodyItem item = new EditBodyItem(6, contentLinkBean);
        bodyItems.add(position, item);
        articleAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * updateVisibility runs after the removal so the sort icon hides once the last block is gone.
     */
    private void deleteItem(int position) {
        bodyItems.remove(position);
        articleAdapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * The draft button saves as a draft and keeps the screen open. The main button does the final
     * save.
     */
    @OnClick({R.id.bt_save_draft, R.id.bt_add})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save_draft:
                submit(true, false);
                break;
            case R.id.bt_add:
                submit(false, false);
                break;
        }
    }

    /**
     * addToDrafts becomes the draft flag of the request. showAppendDraft closes the screen after a
     * draft succeeds (the back-dialog path). The article modes check title, then summary, then
     * cover; the first one missing shows a toast and nothing is sent. Mode 2 checks only that the
     * body is not empty.
     */
    private void submit(boolean addToDrafts, boolean showAppendDraft) {
        // 1创建文章 2公司图文介绍 3根据模板创建文章 4、5编辑文章
        switch (joinType) {
            case 1: {
                String title = titleContent.title;
                String intro = titleContent.intro;
                String pic = titleContent.pic;
                String content = buildBodyJson();
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题！");
                } else if (StringUtils.isEmpty(intro)) {
                    ToastUtils.show("请输入摘要！");
                } else if (StringUtils.isEmpty(pic)) {
                    ToastUtils.show("请上传封面！");
                } else {
                    // The first successful create stores the returned aid, so later saves here
                    // update that article instead of adding another.
                    if (savedArticleId == -1) {
                        // 尚未保存过则新建文章
                        createArticle(showAppendDraft, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked());
                    } else {
                        updateArticle(showAppendDraft, savedArticleId, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked());
                    }
                }
                break;
            }
            case 2: {
                // Empty string when no block has content, which blocks the save.
                String content = buildBodyJsonWithPic();
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show("请先填入内容再保存公司图文介绍！");
                } else {
                    // Company introductions are sent with an empty pic and article type 1.
                    saveCompanyIntro("", content, 1);
                }
                break;
            }
            case 3: {
                String title = titleContent.title;
                String intro = titleContent.intro;
                String pic = titleContent.pic;
                String content = buildBodyJson();
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题！");
                } else if (StringUtils.isEmpty(intro)) {
                    ToastUtils.show("请输入摘要！");
                } else if (StringUtils.isEmpty(pic)) {
                    ToastUtils.show("请上传封面！");
                } else {
                    if (savedArticleId == -1) {
                        createArticleWithModel(showAppendDraft, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked(), articleModelId);
                    } else {
                        updateArticle(showAppendDraft, savedArticleId, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked());
                    }
                }
                break;
            }
            case 4: {
                String title = titleContent.title;
                String intro = titleContent.intro;
                String pic = titleContent.pic;
                String content = buildBodyJson();
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题！");
                } else if (StringUtils.isEmpty(intro)) {
                    ToastUtils.show("请输入摘要！");
                } else if (StringUtils.isEmpty(pic)) {
                    ToastUtils.show("请上传封面！");
                } else {
                    // Mode 4 always updates the article that was opened and never touches
                    // savedArticleId.
                    updateArticle(showAppendDraft, articleId, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked());
                }
                break;
            }
            case 5: {
                String title = titleContent.title;
                String intro = titleContent.intro;
                String pic = titleContent.pic;
                String content = buildBodyJson();
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show("请输入标题！");
                } else if (StringUtils.isEmpty(intro)) {
                    ToastUtils.show("请输入摘要！");
                } else if (StringUtils.isEmpty(pic)) {
                    ToastUtils.show("请上传封面！");
                } else {
                    if (savedArticleId == -1) {
                        createArticle(showAppendDraft, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked());
                    } else {
                        updateArticle(showAppendDraft, savedArticleId, title, intro, pic, content, 1, getSelectedLabelId(), cardSwitch.isChecked(), addToDrafts, promoteSwitch.isChecked(), authorSwitch.isChecked(), chatSwitch.isChecked());
                    }
                }
                break;
            }
        }
    }

    /**
     * sort is the index in the whole list, so skipped empty blocks leave gaps. Example: [title
     * "A", empty text, picture] is sent with sorts 0 and 2. Link rows are left out. The sort is
     * written into the shared bean itself. An empty list returns "".
     */
    private String buildBodyJson() {
        List<EditBodyItem> data = articleAdapter.getData();
        if (data != null && data.size() > 0) {
            List<EditBodyContentBean> beans = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                EditBodyItem item = data.get(i);
                switch (item.getItemType()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        EditBodyContentBean bodyContentBean = item.getBody();
                        bodyContentBean.sort = i;
                        if (!StringUtils.isEmpty(bodyContentBean.content)) {
                            beans.add(bodyContentBean);
                        }
                        break;
                }
            }
            return serializeBody(beans);
        } else {
            return "";
        }
    }

    /**
     * Writes content, sort and type for each bean. With no beans it returns "" rather than "[]",
     * which is what the mode 2 emptiness check tests for.
     */
    private String serializeBody(List<EditBodyContentBean> contentBeans) {
        String result = "";
        JsonArray jsonArray = new JsonArray();
        if (contentBeans != null && contentBeans.size() > 0) {
            for (EditBodyContentBean bean : contentBeans) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("content", bean.content);
                jsonObject.addProperty("sort", bean.sort);
                jsonObject.addProperty("type", bean.type);
                jsonArray.add(jsonObject);
            }
            result = jsonArray.toString();
        }
        return result;
    }

    /**
     * Clears pic on every non-link block before serializing, so each of them sends "pic":"". A
     * link block is kept only when both content and pic are non-empty.
     */
    private String buildBodyJsonWithPic() {
        List<EditBodyItem> data = articleAdapter.getData();
        if (data != null && data.size() > 0) {
            List<EditBodyContentBean> beans = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                EditBodyItem item = data.get(i);
                switch (item.getItemType()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        EditBodyContentBean bodyContentBean = item.getBody();
                        bodyContentBean.sort = i;
                        bodyContentBean.pic = "";
                        if (!StringUtils.isEmpty(bodyContentBean.content)) {
                            beans.add(bodyContentBean);
                        }
                        break;
                    case 6:
                        EditBodyContentBean bodyContentBean1 = item.getBody();
                        bodyContentBean1.sort = i;
                        if (!StringUtils.isEmpty(bodyContentBean1.content) && !StringUtils.isEmpty(bodyContentBean1.pic)) {
                            beans.add(bodyContentBean1);
                        }
                        break;
                }
            }
            return serializeBodyWithPic(beans);
        } else {
            return "";
        }
    }

    /**
     * Same as serializeBody plus the pic field, and also "" when nothing is left.
     */
    private String serializeBodyWithPic(List<EditBodyContentBean> contentBeans) {
        String result = "";
        JsonArray jsonArray = new JsonArray();
        if (contentBeans != null && contentBeans.size() > 0) {
            for (EditBodyContentBean bean : contentBeans) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("content", bean.content);
                jsonObject.addProperty("sort", bean.sort);
                jsonObject.addProperty("type", bean.type);
                jsonObject.addProperty("pic", bean.pic);
                jsonArray.add(jsonObject);
            }
            result = jsonArray.toString();
        }
        return result;
    }

    /**
     * @param appendDraft 保存到草稿箱成功后是否关闭页面
     * @param isDraft     是否保存为草稿编辑（true=保存草稿false=最终保存）
     */
    private void createArticle(boolean appendDraft,
                               String title, String intro,
                               String pic, String content,
                               int articleType, int label,
                               boolean activeCard, boolean isDraft,
                               boolean showPromotionAd, boolean showAuthor,
                               boolean showChat) {
        showLoading();
        // Each boolean is sent as 1 or 0. articleType is 1 from every call in submit.
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .createArticle(title, intro, pic, content, articleType, label, activeCard ? 1 : 0, isDraft ? 1 : 0,
                                showPromotionAd ? 1 : 0, showAuthor ? 1 : 0, showChat ? 1 : 0)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<ArticleCreateBean>() {

                            @Override
                            public void onSuccess(ArticleCreateBean articleCreateBean) {
                                // Stored before anything else, so the next draft save or publish
                                // becomes an update.
                                savedArticleId = articleCreateBean.aid;
                                dismissLoading();
                                // A draft success keeps the screen open unless it came from the
                                // back dialog. A publish tells listeners the label id, closes the
                                // screen and opens the viewer with the new aid, url, reuse and
                                // share flags.
                                if (isDraft) {
                                    ToastUtils.show("保存到草稿箱成功");
                                    if (appendDraft) {
                                        finish();
                                    }
                                } else {
                                    ToastUtils.show("创建文章成功");
                                    List<Object> listeners = ListenerRegistry.getInstance().getListeners();
                                    for (Object listener : listeners) {
                                        if (listener instanceof ArticleChangeListener) {
                                            ((ArticleChangeListener) listener).onArticleCreated(label);
                                        }
                                    }
                                    finish();
                                    // The viewer title comes from the local header, because the
                                    // response is read only for id, url and flags.
                                    String articleTitle = "";
                                    if (titleContent != null) {
                                        articleTitle = titleContent.title;
                                    }
                                    ArticleLookActivity.start(AddOrEditContentActivity.this,
                                            articleCreateBean.aid,
                                            articleCreateBean.url,
                                            articleTitle,
                                            articleCreateBean.allow_reuse == 1,
                                            articleCreateBean.allow_share == 1);
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                // Codes from 300 to 399 show the server message. Any other code,
                                // such as 500 or 200, shows a generic retry toast. Every network
                                // failure callback on this screen uses the same rule.
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * Uploads the header cover as one multipart part named "file". pickTarget and selectedUuid are
     * read when the response arrives, not when the request is sent.
     */
    private void uploadImage(File file) {
        // Dismissing this loading dialog calls disposeAll.
        showLoadingWithListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                disposeAll();
            }
        });
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        parts.add(MultipartBody.Part.createFormData("file", file.getName(), imgBody));
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .uploadImage(parts)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<UploadBean>() {

                            @Override
                            public void onSuccess(UploadBean uploadBean) {
                                dismissLoading();
                                // With target 1001 this fills titleContent.pic and completeUrl and
                                // rebinds the header.
                                applyUploadResult(pickTarget, selectedUuid, uploadBean);
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("上传失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * One step of the body-image chain. A success fills the clicked row or inserts a new picture
     * row, then starts the next queued image. The loading dialog is dismissed only when the queue
     * is empty or a step fails. On failure the chain stops and the remaining images stay queued.
     */
    private void uploadBodyImage(File file) {
        showLoadingWithListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                disposeAll();
            }
        });
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        parts.add(MultipartBody.Part.createFormData("file", file.getName(), imgBody));
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .uploadImage(parts)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<UploadBean>() {

                            @Override
                            public void onSuccess(UploadBean uploadBean) {
                                // The clicked row's bean is reused: its uuid stays, its type is
                                // set to picture, and url, size and content are overwritten with
                                // the upload result.
                                if (replacingPic) {
                                    EditBodyItem clickedItem = bodyItems.get(clickedPosition);
                                    EditBodyContentBean bodyContentBean = clickedItem.getBody();
                                    bodyContentBean.type = 3;
                                    bodyContentBean.completeUrl = uploadBean.complete_url;
                                    bodyContentBean.width = uploadBean.width;
                                    bodyContentBean.height = uploadBean.height;
                                    bodyContentBean.content = uploadBean.url;
                                } else {
                                    EditBodyContentBean picBean = new EditBodyContentBean();
                                    picBean.uuid = UUID.randomUUID().toString();
                                    picBean.type = 3;
                                    picBean.completeUrl = uploadBean.complete_url;
                                    picBean.width = uploadBean.width;
                                    picBean.height = uploadBean.height;
                                    picBean.content = uploadBean.url;

                                    EditBodyItem item = new EditBodyItem(4, picBean);
                                    // Every image after the first is inserted below the one
                                    // before it, so the rows keep the pick order.
                                    // Example: clicking the picture at index 2 and picking A, B, C
                                    // gives A replacing index 2, then B at 3 and C at 4.
                                    bodyItems.add(++clickedPosition, item);
                                }
                                articleAdapter.notifyDataSetChanged();
                                updateVisibility();
                                // Cleared after the first success so every later image in the
                                // batch takes the insert branch.
                                replacingPic = false;
                                uploadNextPendingImage();
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("上传失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    private void initVideoCompressor() {
        videoCompressor = new VideoCompressor(this);
        // Starts loading the compressor binary as soon as the screen opens; its outcome is not
        // tracked.
        videoCompressor.loadFfmpegBinary(new SupportCallback() {

            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Shows a progress dialog, and cancelling it cleans up the compressor. On success the
     * compressed output is uploaded if the file exists. On a compression failure, or an exception
     * while reading progress, the original file is uploaded instead.
     */
    private void compressVideo(File file) {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("视频压缩中...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (videoCompressor != null) {
                    videoCompressor.cleanup();
                }
            }
        });
        progressDialog.show();
        progressDialog.setProgress(0);
        //压缩进度提示
        videoCompressor.compressVideo(file.getPath(),
                new CompressCallback() {

                    @Override
                    public void onSuccess(String inputPath, String outputPath) {
                        progressDialog.dismiss();
                        File videoFile = new File(outputPath);
                        if (!videoFile.exists()) {
                            ToastUtils.show("视频不存在，请重新选择");
                            return;
                        }
                        uploadVideoFile(videoFile);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        if (videoCompressor != null) {
                            videoCompressor.cleanup();
                        }
                        uploadVideoFile(file);
                    }

                    @Override
                    public void onProgress(String progress) {
                        try {
                            // A parsed value of 10000.0 resets the bar to 0. Any other value is
                            // divided by ten, so 450.0 shows as 45.
                            if (videoCompressor.parseProgress(progress) == 10000.0) {
                                progressDialog.setProgress(0);
                            } else {
                                progressDialog.setProgress((int) (videoCompressor.parseProgress(progress) / 10.0));
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            if (videoCompressor != null) {
                                videoCompressor.cleanup();
                            }
                            uploadVideoFile(file);
                        }
                    }
                });
    }

    /**
     * Uploads the video as one multipart part named "file". Dismissing the loading dialog also
     * cleans up the compressor. The result goes to the video row whose uuid was stored on click.
     */
    private void uploadVideoFile(File file) {
        showLoadingWithListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (videoCompressor != null) {
                    videoCompressor.cleanup();
                }
                disposeAll();
            }
        });
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        parts.add(MultipartBody.Part.createFormData("file", file.getName(), videoBody));
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .uploadVideo(parts)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<UploadBean>() {

                            @Override
                            public void onSuccess(UploadBean uploadBean) {
                                dismissLoading();
                                // pickTarget is 4 here, set when the video row was clicked, so
                                // applyUploadToItem fills the cover, the video URL, the size and
                                // the content.
                                applyUploadResult(pickTarget, selectedUuid, uploadBean);
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("上传失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * Both branches set pickType 1 and request compression. true gives a single 1:1 cropped image
     * for the cover. false allows up to 9 images without cropping for body blocks.
     */
    private void openImagePicker(boolean cropImage) {
        pickType = 1;
        if (cropImage) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(cropImage)
                    .withAspectRatio(1, 1)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)
                    .maxSelectNum(9)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    private void openVideoPicker() {
        // A single video, with picking and recording both limited to 30 seconds.
        pickType = 2;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_my_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .loadImageEngine(GlideImageEngine.getInstance())
                .selectionMode(PictureConfig.SINGLE)
                .videoMaxSecond(30)
                .recordVideoSecond(30)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Results that are not RESULT_OK are ignored. CHOOSE_REQUEST is split by pickType, request
     * code 0 carries edited text and request code 1 carries an edited link bean.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        switch (pickType) {
                            case 1: {
                                // For the cover only the first selection is used, and only its
                                // compressed file. If there is no compressed path the user is
                                // asked to try again.
                                if (pickTarget == 1001) {
                                    LocalMedia t = selectList.get(0);
                                    if (t.isCompressed()) {
                                        File file = new File(t.getCompressPath());
                                        if (!file.exists()) {
                                            ToastUtils.show("图片不存在，请重新选择");
                                            return;
                                        }
                                        uploadImage(file);
                                    } else {
                                        ToastUtils.show("图片裁剪压缩失败，请重试");
                                    }
                                } else {
                                    // Leftovers from an earlier batch that stopped are dropped.
                                    // replacingPic is set so the first image fills the clicked
                                    // row.
                                    pendingMedia.clear();
                                    pendingMedia.addAll(selectList);
                                    replacingPic = true;
                                    uploadNextPendingImage();
                                }
                                break;
                            }
                            case 2: {
                                LocalMedia t = selectList.get(0);
                                // On Android Q and later the picker's copied path is used instead
                                // of the raw path.
                                File file = new File(SdkVersionUtils.checkedAndroid_Q() ? t.getAndroidQToPath() : t.getPath());
                                if (!file.exists()) {
                                    ToastUtils.show("视频不存在，请重新选择");
                                    return;
                                }
                                compressVideo(file);
                                break;
                            }
                        }
                    }
                    break;
                case 0:
                    if (data != null) {
                        String content = data.getStringExtra("EXTRA_EDIT_TXT");
                        // The edited string is written into the title or text block that matches
                        // selectedUuid.
                        applyUploadResult(pickTarget, selectedUuid, content);
                    }
                    break;
                case 1:
                    if (data != null) {
                        EditBodyContentBean bean = data.getParcelableExtra("EXTRA_LINK_BEAN");
                        // The returned link bean is copied into the link block that matches
                        // selectedUuid.
                        applyUploadResult(pickTarget, selectedUuid, bean);
                    }
                    break;
            }
        }
    }

    /**
     * onActivityResult starts this chain and each successful uploadBodyImage calls it again, so
     * only one body image uploads at a time and the rows fill in pick order.
     */
    private void uploadNextPendingImage() {
        // poll returns null on an empty queue, which ends the chain and closes the loading dialog.
        // A missing file or an uncompressed entry shows a toast, closes the loading dialog and
        // stops the chain. The images left in the queue wait there until the next pick clears it.
        LocalMedia media = pendingMedia.poll();
        if (media != null) {
            if (media.isCompressed()) {
                File file = new File(media.getCompressPath());
                if (!file.exists()) {
                    dismissLoading();
                    ToastUtils.show("图片不存在，请重新选择");
                    return;
                }
                uploadBodyImage(file);
            } else {
                dismissLoading();
                ToastUtils.show("图片裁剪压缩失败，请重试");
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * Target 1001 writes the header only while the uuid still matches. Any other target scans
     * every row and changes only the one with the same uuid; targets 1 to 5 all take that path, so
     * the uuid alone picks the row. Example: the third row's uuid with a text result changes only
     * that row's content.
     */
    private void applyUploadResult(int target, String uuid, Object obj) {
        if (target == 1001) {
            if (uuid.equals(titleContent.uuid)) {
                UploadBean bean = (UploadBean) obj;
                titleContent.completeUrl = bean.complete_url;
                titleContent.pic = bean.url;
                bindTitle(titleContent);
            }
        } else {
            List<EditBodyItem> data = articleAdapter.getData();
            for (EditBodyItem item : data) {
                switch (target) {
                    case 1: {
                        applyUploadToItem(item, uuid, obj);
                        break;
                    }
                    case 2: {
                        applyUploadToItem(item, uuid, obj);
                        break;
                    }
                    case 3: {
                        applyUploadToItem(item, uuid, obj);
                        break;
                    }
                    case 4: {
                        applyUploadToItem(item, uuid, obj);
                        break;
                    }
                    case 5: {
                        applyUploadToItem(item, uuid, obj);
                        break;
                    }
                }
            }
            articleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The payload type depends on the row: a String for title and text, an UploadBean for picture
     * and video, and an EditBodyContentBean for link. The casts match because selectedUuid and
     * pickTarget come from the same row click that chose the editor or picker.
     */
    private void applyUploadToItem(EditBodyItem item, String uuid, Object obj) {
        switch (item.getItemType()) {
            case 2: {
                EditBodyContentBean bean = item.getBody();
                if (uuid.equals(bean.uuid)) {
                    String content = (String) obj;
                    bean.content = content;
                }
                break;
            }
            case 3: {
                EditBodyContentBean bean = item.getBody();
                if (uuid.equals(bean.uuid)) {
                    String content = (String) obj;
                    bean.content = content;
                }
                break;
            }
            case 4: {
                EditBodyContentBean bean = item.getBody();
                if (uuid.equals(bean.uuid)) {
                    UploadBean uploadBean = (UploadBean) obj;
                    bean.completeUrl = uploadBean.complete_url;
                    bean.width = uploadBean.width;
                    bean.height = uploadBean.height;
                    bean.content = uploadBean.url;
                }
                break;
            }
            case 5: {
                EditBodyContentBean bean = item.getBody();
                if (uuid.equals(bean.uuid)) {
                    UploadBean uploadBean = (UploadBean) obj;
                    // The video cover is stored in uploadVideoCover. complete_url goes into
                    // completeVideoUrl, which bindItem loads into the row's image view.
                    bean.uploadVideoCover = uploadBean.videocover;
                    bean.completeVideoUrl = uploadBean.complete_url;
                    bean.width = uploadBean.width;
                    bean.height = uploadBean.height;
                    bean.content = uploadBean.url;
                }
                break;
            }
            case 6: {
                EditBodyContentBean bean = item.getBody();
                if (uuid.equals(bean.uuid)) {
                    EditBodyContentBean linkBean = (EditBodyContentBean) obj;
                    // The link's cover path, content, full cover URL and size are copied, and the
                    // block keeps its own uuid.
                    bean.pic = linkBean.pic;
                    bean.content = linkBean.content;
                    bean.completeLinkCover = linkBean.completeLinkCover;
                    bean.width = linkBean.width;
                    bean.height = linkBean.height;
                }
                break;
            }
        }
    }

    /**
     * Mode 2 loader. It maps every company block, including links with their urlcover, and gives
     * each a new uuid. setContent gets a null header, so the hidden title section is not bound. On
     * failure the editor stays hidden.
     */
    public void loadBusinessCard() {
        showLoading();
        addDisposable(RetrofitClient.getInstance()
                .getService()
                .readCompanyCard()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardEditDataBean>() {

                    @Override
                    public void onSuccess(BusinessCardEditDataBean o) {
                        ArrayList<BusinessCardCompanyInfoBean> infoBeans = o.detail_list;
                        List<EditBodyContentBean> articleBodyBeans = new ArrayList<>();
                        if (infoBeans != null && infoBeans.size() > 0) {
                            for (BusinessCardCompanyInfoBean companyInfoBean : infoBeans) {
                                EditBodyContentBean bodyBean = new EditBodyContentBean();
                                bodyBean.uuid = UUID.randomUUID().toString();
                                bodyBean.type = companyInfoBean.type;
                                bodyBean.sort = companyInfoBean.sort;
                                switch (bodyBean.type) {
                                    case 1:
                                    case 2:
                                        bodyBean.content = companyInfoBean.content;
                                        break;
                                    case 3:
                                        bodyBean.completeUrl = companyInfoBean.complete_url;
                                        bodyBean.width = companyInfoBean.width;
                                        bodyBean.height = companyInfoBean.height;
                                        bodyBean.content = companyInfoBean.content;
                                        break;
                                    case 4:
                                        bodyBean.uploadVideoCover = companyInfoBean.videocover;
                                        bodyBean.completeVideoUrl = companyInfoBean.complete_url;
                                        bodyBean.width = companyInfoBean.width;
                                        bodyBean.height = companyInfoBean.height;
                                        bodyBean.content = companyInfoBean.content;
                                        break;
                                    case 5:
                                        bodyBean.completeLinkCover = companyInfoBean.urlcover;
                                        bodyBean.width = companyInfoBean.width;
                                        bodyBean.height = companyInfoBean.height;
                                        bodyBean.pic = companyInfoBean.pic;
                                        bodyBean.content = companyInfoBean.content;
                                        break;
                                }
                                articleBodyBeans.add(bodyBean);
                            }
                        }

                        // The views are updated on the UI thread, then the adapter is notified
                        // because setContent does not do it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setContent(null, articleBodyBeans);

                                setContentVisible(true);
                                dismissLoading();
                                articleAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                setContentVisible(false);
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        });
                    }
                })
        );
    }

    /**
     * The list and the bottom bar are shown or hidden together.
     */
    private void setContentVisible(boolean b) {
        rv_add_article.setVisibility(b ? View.VISIBLE : View.GONE);
        ly_buttom.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * On success it shows the server message, asks every registered listener to refresh and closes
     * the screen.
     */
    private void saveCompanyIntro(String pic, String content, int articleType) {
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .updateCard(pic, content, articleType)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<BaseResponseBean>() {

                            @Override
                            public void onSuccess(BaseResponseBean response) {
                                dismissLoading();
                                ToastUtils.show(response.msg);

                                List<Object> listeners = ListenerRegistry.getInstance().getListeners();
                                for (Object listener : listeners) {
                                    if (listener instanceof ArticleChangeListener) {
                                        ((ArticleChangeListener) listener).refresh();
                                    }
                                }

                                finish();
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * 根据模板加载文章内容
     */
    public void loadModelDetail(int modelId) {
        // Mode 3 loader. It fetches labels first, then the template, gives the header a new uuid
        // and fills it from the template. Item types without a case here keep only type and sort.
        // If the labels request fails, the editor stays hidden.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .getArticleLabels()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelDataBean>() {
                            @Override
                            public void onSuccess(final LabelDataBean o) {
                                // The article or template detail is requested only after labels
                                // arrive, so the label grid and the selected label can be set in
                                // the same UI pass as the content. The inner request uses
                                // applySchedulers too, and its results are also posted back with
                                // runOnUiThread before any view is touched.
                                addDisposable(
                                        RetrofitClient.getInstance()
                                                .getService()
                                                .getTemplateArticle(modelId)
                                                .compose(RxSchedulers.applySchedulers())
                                                .subscribeWith(new ApiCallback<ArticleModelInfoBean>() {

                                                    @Override
                                                    public void onSuccess(ArticleModelInfoBean response) {
                                                        ArrayList<ArticleModelInfoItemBean> list = response.detail_list;
                                                        List<EditBodyContentBean> articleBodyBeans = new ArrayList<>();

                                                        titleContent.uuid = UUID.randomUUID().toString();
                                                        titleContent.title = response.title;
                                                        titleContent.intro = response.intro;
                                                        titleContent.pic = response.pic;
                                                        titleContent.completeUrl = response.complete_pic;

                                                        if (list != null && list.size() > 0) {
                                                            for (ArticleModelInfoItemBean infoItem : list) {
                                                                EditBodyContentBean bodyBean = new EditBodyContentBean();
                                                                bodyBean.uuid = UUID.randomUUID().toString();
                                                                bodyBean.type = infoItem.type;
                                                                bodyBean.sort = infoItem.sort;
                                                                switch (bodyBean.type) {
                                                                    case 1:
                                                                    case 2:
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                    case 3:
                                                                        bodyBean.completeUrl = infoItem.complete_url;
                                                                        bodyBean.width = infoItem.width;
                                                                        bodyBean.height = infoItem.height;
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                    case 4:
                                                                        bodyBean.uploadVideoCover = infoItem.videocover;
                                                                        bodyBean.completeVideoUrl = infoItem.complete_url;
                                                                        bodyBean.width = infoItem.width;
                                                                        bodyBean.height = infoItem.height;
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                }
                                                                articleBodyBeans.add(bodyBean);
                                                            }
                                                        }

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The first label is selected before setLabels so
                                                                // the chips bind already highlighted. With an empty
                                                                // label list nothing is selected and saves send 0.
                                                                if (o.label_list.size() > 0) {
                                                                    selectLabel(o.label_list.get(0).id);
                                                                }
                                                                setLabels(o.label_list);
                                                                setContent(titleContent, articleBodyBeans);

                                                                setContentVisible(true);
                                                                dismissLoading();
                                                                articleAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(int errCode, String msg) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissLoading();
                                                                setContentVisible(false);
                                                                if (errCode < 300 || errCode >= 400) {
                                                                    ToastUtils.show("请求失败，请重试");
                                                                } else {
                                                                    ToastUtils.show(msg);
                                                                }
                                                            }
                                                        });
                                                    }
                                                })
                                );
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    private void createArticleWithModel(boolean appendDraft,
                                        String title,
                                        String intro, String pic,
                                        String content, int articleType,
                                        int label, boolean activeCard,
                                        boolean isDraft, boolean showPromotionAd,
                                        boolean showAuthor, boolean showChat,
                                        int articleModelId) {
        // Same as createArticle, with the template id sent as well. Its success also stores the
        // returned aid in savedArticleId.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .createArticleFromTemplate(title, intro, pic, content, articleType, label, activeCard ? 1 : 0, isDraft ? 1 : 0, showPromotionAd ? 1 : 0, showAuthor ? 1 : 0, showChat ? 1 : 0, articleModelId)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<ArticleCreateBean>() {

                            @Override
                            public void onSuccess(ArticleCreateBean articleCreateBean) {
                                savedArticleId = articleCreateBean.aid;
                                dismissLoading();
                                if (isDraft) {
                                    ToastUtils.show("保存到草稿箱成功");
                                    if (appendDraft) {
                                        finish();
                                    }
                                } else {
                                    ToastUtils.show("创建文章成功");

                                    List<Object> listeners = ListenerRegistry.getInstance().getListeners();
                                    for (Object listener : listeners) {
                                        if (listener instanceof ArticleChangeListener) {
                                            ((ArticleChangeListener) listener).onArticleCreated(label);
                                        }
                                    }

                                    finish();
                                    String articleTitle = "";
                                    if (titleContent != null) {
                                        articleTitle = titleContent.title;
                                    }
                                    ArticleLookActivity.start(AddOrEditContentActivity.this,
                                            articleCreateBean.aid,
                                            articleCreateBean.url,
                                            articleTitle,
                                            articleCreateBean.allow_reuse == 1,
                                            articleCreateBean.allow_share == 1);
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * 获取标签
     */
    public void loadLabels() {
        // Mode 1 loader. The editor is shown whether the request succeeds or fails; on failure the
        // label section is hidden and saves send label 0.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .getArticleLabels()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelDataBean>() {

                            @Override
                            public void onSuccess(LabelDataBean labelDataBean) {
                                dismissLoading();
                                setContentVisible(true);
                                labelLayout.setVisibility(View.VISIBLE);
                                if (labelDataBean.label_list.size() > 0) {
                                    selectLabel(labelDataBean.label_list.get(0).id);
                                }
                                setLabels(labelDataBean.label_list);
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                setContentVisible(true);
                                labelLayout.setVisibility(View.GONE);
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * 创建标签
     */
    public void createLabel(String label) {
        // Called only with a non-empty name from the dialog. On success the label is added to this
        // grid and broadcast with source 1, which labelListener skips.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .addArticleLabel(label)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelBean>() {

                            @Override
                            public void onSuccess(LabelBean labelBean) {
                                dismissLoading();
                                addLabel(labelBean);

                                List<Object> listeners = ListenerRegistry.getInstance().getListeners();
                                for (Object listener : listeners) {
                                    if (listener instanceof ArticleChangeListener) {
                                        ((ArticleChangeListener) listener).onLabelAdded(1, labelBean);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * Leaves savedArticleId unchanged. A draft success only calls onArticleUpdated on listeners. A
     * final save calls onArticleUpdated and then onArticleCreated with the label, closes the
     * screen and opens the viewer with the response aid and url.
     */
    private void updateArticle(boolean appendDraft,
                               int id, String title,
                               String intro, String pic,
                               String content, int articleType,
                               int label, boolean activeCard,
                               boolean isDraft, boolean showPromotionAd,
                               boolean showAuthor, boolean showChat) {
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .updateArticle(id, title, intro, pic, content, articleType, label, activeCard ? 1 : 0, isDraft ? 1 : 0,
                                showPromotionAd ? 1 : 0, showAuthor ? 1 : 0, showChat ? 1 : 0)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<ArticleCreateBean>() {

                            @Override
                            public void onSuccess(ArticleCreateBean articleCreateBean) {
                                dismissLoading();
                                if (isDraft) {
                                    ToastUtils.show("保存到草稿箱成功");

                                    List<Object> listeners = ListenerRegistry.getInstance().getListeners();
                                    for (Object listener : listeners) {
                                        if (listener instanceof ArticleChangeListener) {
                                            ((ArticleChangeListener) listener).onArticleUpdated();
                                        }
                                    }

                                    if (appendDraft) {
                                        finish();
                                    }
                                } else {
                                    ToastUtils.show("创建文章成功");

                                    List<Object> listeners = ListenerRegistry.getInstance().getListeners();
                                    for (Object listener : listeners) {
                                        if (listener instanceof ArticleChangeListener) {
                                            ArticleChangeListener changeListener = (ArticleChangeListener) listener;
                                            changeListener.onArticleUpdated();
                                            changeListener.onArticleCreated(label);
                                        }
                                    }

                                    finish();
                                    String articleTitle = "";
                                    if (titleContent != null) {
                                        articleTitle = titleContent.title;
                                    }

                                    ArticleLookActivity.start(AddOrEditContentActivity.this,
                                            articleCreateBean.aid,
                                            articleCreateBean.url,
                                            articleTitle,
                                            articleCreateBean.allow_reuse == 1,
                                            articleCreateBean.allow_share == 1);
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * 编辑文章时加载文章内容
     */
    public void loadArticleDetail(int articleId) {
        // Mode 4 loader. Labels load first, then the article. Its label_id becomes the selection
        // and its flags set the switches before the content is shown.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .getArticleLabels()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelDataBean>() {
                            @Override
                            public void onSuccess(final LabelDataBean o) {
                                addDisposable(
                                        RetrofitClient.getInstance()
                                                .getService()
                                                .getArticle(articleId)
                                                .compose(RxSchedulers.applySchedulers())
                                                .subscribeWith(new ApiCallback<ArticleInfoBean>() {

                                                    @Override
                                                    public void onSuccess(ArticleInfoBean response) {
                                                        List<ArticleInfoItemBean> list = response.detail_list;
                                                        List<EditBodyContentBean> articleBodyBeans = new ArrayList<>();

                                                        // A fresh header uuid, so a cover upload started
                                                        // with the old one no longer matches.
                                                        titleContent.uuid = UUID.randomUUID().toString();
                                                        titleContent.title = response.title;
                                                        titleContent.intro = response.intro;
                                                        titleContent.pic = response.pic;
                                                        titleContent.completeUrl = response.complete_pic;
                                                        if (list != null && list.size() > 0) {
                                                            for (ArticleInfoItemBean infoItem : list) {
                                                                EditBodyContentBean bodyBean = new EditBodyContentBean();
                                                                bodyBean.uuid = UUID.randomUUID().toString();
                                                                bodyBean.type = infoItem.type;
                                                                bodyBean.sort = infoItem.sort;
                                                                switch (bodyBean.type) {
                                                                    case 1:
                                                                    case 2:
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                    case 3:
                                                                        bodyBean.completeUrl = infoItem.complete_url;
                                                                        bodyBean.width = infoItem.width;
                                                                        bodyBean.height = infoItem.height;
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                    case 4:
                                                                        bodyBean.uploadVideoCover = infoItem.videocover;
                                                                        bodyBean.completeVideoUrl = infoItem.complete_url;
                                                                        bodyBean.width = infoItem.width;
                                                                        bodyBean.height = infoItem.height;
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                }
                                                                articleBodyBeans.add(bodyBean);
                                                            }
                                                        }

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                selectLabel(response.label_id);
                                                                setLabels(o.label_list);
                                                                bindSwitches(response);
                                                                setContent(titleContent, articleBodyBeans);

                                                                setContentVisible(true);
                                                                dismissLoading();
                                                                articleAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(int errCode, String msg) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissLoading();
                                                                setContentVisible(false);
                                                                if (errCode < 300 || errCode >= 400) {
                                                                    ToastUtils.show("请求失败，请重试");
                                                                } else {
                                                                    ToastUtils.show(msg);
                                                                }
                                                            }
                                                        });
                                                    }
                                                })
                                );
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * 编辑草稿时加载草稿内容
     */
    public void loadReusedArticle(int articleId) {
        // Mode 5 loader. It maps the data like the mode 4 loader but calls reuseArticle. submit
        // then creates a new article because savedArticleId is still -1.
        showLoading();
        addDisposable(
                RetrofitClient.getInstance()
                        .getService()
                        .getArticleLabels()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiCallback<LabelDataBean>() {
                            @Override
                            public void onSuccess(final LabelDataBean o) {
                                addDisposable(
                                        RetrofitClient.getInstance()
                                                .getService()
                                                .reuseArticle(articleId)
                                                .compose(RxSchedulers.applySchedulers())
                                                .subscribeWith(new ApiCallback<ArticleInfoBean>() {

                                                    @Override
                                                    public void onSuccess(ArticleInfoBean response) {
                                                        List<ArticleInfoItemBean> list = response.detail_list;
                                                        List<EditBodyContentBean> articleBodyBeans = new ArrayList<>();

                                                        titleContent.uuid = UUID.randomUUID().toString();
                                                        titleContent.title = response.title;
                                                        titleContent.intro = response.intro;
                                                        titleContent.pic = response.pic;
                                                        titleContent.completeUrl = response.complete_pic;
                                                        if (list != null && list.size() > 0) {
                                                            for (ArticleInfoItemBean infoItem : list) {
                                                                EditBodyContentBean bodyBean = new EditBodyContentBean();
                                                                bodyBean.uuid = UUID.randomUUID().toString();
                                                                bodyBean.type = infoItem.type;
                                                                bodyBean.sort = infoItem.sort;
                                                                switch (bodyBean.type) {
                                                                    case 1:
                                                                    case 2:
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                    case 3:
                                                                        bodyBean.completeUrl = infoItem.complete_url;
                                                                        bodyBean.width = infoItem.width;
                                                                        bodyBean.height = infoItem.height;
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                    case 4:
                                                                        bodyBean.uploadVideoCover = infoItem.videocover;
                                                                        bodyBean.completeVideoUrl = infoItem.complete_url;
                                                                        bodyBean.width = infoItem.width;
                                                                        bodyBean.height = infoItem.height;
                                                                        bodyBean.content = infoItem.content;
                                                                        break;
                                                                }
                                                                articleBodyBeans.add(bodyBean);
                                                            }
                                                        }

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                selectLabel(response.label_id);
                                                                setLabels(o.label_list);
                                                                bindSwitches(response);
                                                                setContent(titleContent, articleBodyBeans);

                                                                setContentVisible(true);
                                                                dismissLoading();
                                                                articleAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(int errCode, String msg) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissLoading();
                                                                setContentVisible(false);
                                                                if (errCode < 300 || errCode >= 400) {
                                                                    ToastUtils.show("请求失败，请重试");
                                                                } else {
                                                                    ToastUtils.show(msg);
                                                                }
                                                            }
                                                        });
                                                    }
                                                })
                                );
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                dismissLoading();
                                if (errCode < 300 || errCode >= 400) {
                                    ToastUtils.show("请求失败，请重试");
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        })
        );
    }

    /**
     * super is not called, so the system back key goes through back() and never closes the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 标题栏返回键
     */
    public void back() {
        //1创建文章 2公司图文介绍 3根据模板创建文章
        switch (joinType) {
            case 1:
            case 3:
                if (!sortMode) {
                    showSaveDraftDialog();
                } else {
                    showSortPrompt();
                }
                break;
            case 2:
                if (!sortMode) {
                    finish();
                } else {
                    showSortPrompt();
                }
                break;
            case 4:
                if (!sortMode) {
                    showSaveDraftDialog();
                } else {
                    showSortPrompt();
                }
                break;
            case 5:
                if (!sortMode) {
                    showSaveDraftDialog();
                } else {
                    showSortPrompt();
                }
                break;
        }
    }

    /**
     * Confirm saves a draft and closes the screen on success. If a required field is missing, the
     * toast shows and the screen stays open. Cancel closes without saving.
     */
    private void showSaveDraftDialog() {
        ContentCenterPopup popup = new ContentCenterPopup(this, "保存到草稿箱", "确认要保存到草稿箱？");
        popup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                submit(true, true);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        new XPopup.Builder(this)
                .asCustom(popup)
                .show();
    }

    // 询问是否保存当前排序，不保存则恢复排序前的内容
    private void showSortPrompt() {
        ContentCenterPopup popup = new ContentCenterPopup(this, "提示", "是否保存当前排序？");
        // Either choice leaves sort mode through toggleSortMode, and neither one closes the
        // screen.
        popup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                toggleSortMode();
            }

            @Override
            public void onCancel() {
                restoreSortBackup();
            }
        });
        new XPopup.Builder(this)
                .asCustom(popup)
                .show();
    }

    /**
     * Puts back the order and any rows deleted in sort mode. The beans are the same objects, so
     * their content is not rolled back. It then leaves sort mode.
     */
    private void restoreSortBackup() {
        bodyItems.clear();
        for (int i = 0; i < sortBackup.size(); i++) {
            EditBodyItem item = sortBackup.get(i);
            bodyItems.add(item);
        }
        toggleSortMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_article;
    }

    /**
     * The row type keys 2 to 6 match the item types used by setContent and the insert methods. A
     * type missing here has no layout.
     */
    public class AddArticleAdapter extends BaseMultiItemQuickAdapter {

        public AddArticleAdapter(List<EditBodyItem> data) {
            super(data);
            addItemType(2, R.layout.item_edit_main_body_title);
            addItemType(3, R.layout.item_edit_main_body_content_txt);
            addItemType(4, R.layout.item_edit_main_body_content_pic);
            addItemType(5, R.layout.item_edit_main_body_content_video);
            addItemType(6, R.layout.item_edit_main_body_content_link);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (EditBodyItem) item);
        }

        // 此方法是为了直接绑定item数据
        protected void bindItem(BaseViewHolder helper, EditBodyItem item) {
            // Every case registers the sort delete, the sort header, the common buttons, the
            // content click and the add-link visibility, then binds the content. Rows are reused
            // between modes and blocks, so each visibility and text is set on both branches.
            int viewType = helper.getItemViewType();
            switch (viewType) {
                case 2: {
                    // 标题
                    addSortDelClick(helper);
                    bindSortTitle(helper.getView(R.id.root_view_edit_main_body_common),
                            helper.getView(R.id.root_view_edit_main_body_common_sort_title),
                            helper.getView(R.id.tv_sort_title),
                            "标题");
                    addCommonClicks(helper);
                    addTitleClick(helper);
                    setAddLinkVisible(helper.getView(R.id.view_common_add_link),
                            helper.getView(R.id.rl_common_add_link));

                    EditBodyContentBean bean = item.getBody();
                    if (!StringUtils.isEmpty(bean.content)) {
                        setBodyText(helper.getView(R.id.tv_main_body_title),
                                helper.getView(R.id.tv_main_body_title_sort),
                                Html.fromHtml(bean.content));
                        // The normal view's text is set again after setBodyText. When the block is
                        // empty it shows the hint instead of empty HTML.
                        helper.setText(R.id.tv_main_body_title, Html.fromHtml(bean.content));
                    } else {
                        setBodyText(helper.getView(R.id.tv_main_body_title),
                                helper.getView(R.id.tv_main_body_title_sort),
                                Html.fromHtml(""));
                        helper.setText(R.id.tv_main_body_title, "请输入标题");
                    }
                    break;
                }
                case 3: {
                    // 内容文本
                    addSortDelClick(helper);
                    bindSortTitle(helper.getView(R.id.root_view_edit_main_body_common),
                            helper.getView(R.id.root_view_edit_main_body_common_sort_title),
                            helper.getView(R.id.tv_sort_title),
                            "文本");
                    addCommonClicks(helper);
                    addTxtClick(helper);
                    setAddLinkVisible(helper.getView(R.id.view_common_add_link),
                            helper.getView(R.id.rl_common_add_link));

                    EditBodyContentBean bean = item.getBody();
                    if (!StringUtils.isEmpty(bean.content)) {
                        setBodyText(helper.getView(R.id.tv_main_body_content_txt),
                                helper.getView(R.id.tv_main_body_content_txt_sort),
                                Html.fromHtml(bean.content));
                        helper.setText(R.id.tv_main_body_content_txt, Html.fromHtml(bean.content));
                    } else {
                        setBodyText(helper.getView(R.id.tv_main_body_content_txt),
                                helper.getView(R.id.tv_main_body_content_txt_sort),
                                Html.fromHtml(""));
                        helper.setText(R.id.tv_main_body_content_txt, "请输入正文");
                    }
                    break;
                }
                case 4: {
                    // 内容图片
                    addSortDelClick(helper);
                    bindSortTitle(helper.getView(R.id.root_view_edit_main_body_common),
                            helper.getView(R.id.root_view_edit_main_body_common_sort_title),
                            helper.getView(R.id.tv_sort_title),
                            "图片");
                    addCommonClicks(helper);
                    addPicClick(helper);
                    setAddLinkVisible(helper.getView(R.id.view_common_add_link),
                            helper.getView(R.id.rl_common_add_link));

                    EditBodyContentBean bean = item.getBody();
                    ImageView imageView = helper.getView(R.id.iv_main_body_content_pic);
                    LinearLayout addLayout = helper.getView(R.id.ly_main_body_content_pic_add);
                    if (!StringUtils.isEmpty(bean.completeUrl)) {
                        imageView.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                        // With a known size the view is sized before loading. A size of 0 makes
                        // loadImage size it from the loaded drawable.
                        if (bean.height != 0 && bean.width != 0) {
                            loadImageSized(bean.completeUrl, imageView, bean.height, bean.width);
                        } else {
                            loadImage(bean.completeUrl, imageView);
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                    }

                    View imageContainer = helper.getView(R.id.rl_main_body_content_pic);
                    applyImageLayout(imageContainer,
                            imageView);

                    TextView addTip = helper.getView(R.id.tv_main_body_content_pic_add_tip);
                    // The empty-picture prompt reads as an action outside sort mode and as a
                    // status in sort mode.
                    addTip.setText(!sortMode
                            ? "上传图片"
                            : "未上传图片");
                    break;
                }
                case 5: {
                    // 内容视频
                    addSortDelClick(helper);
                    bindSortTitle(helper.getView(R.id.root_view_edit_main_body_common),
                            helper.getView(R.id.root_view_edit_main_body_common_sort_title),
                            helper.getView(R.id.tv_sort_title),
                            "视频");
                    addCommonClicks(helper);
                    addVideoClick(helper);
                    setAddLinkVisible(helper.getView(R.id.view_common_add_link),
                            helper.getView(R.id.rl_common_add_link));

                    EditBodyContentBean bean = item.getBody();


                    RelativeLayout imageContainer = helper.getView(R.id.rl_main_body_content_video_pic);
                    ImageView imageView = helper.getView(R.id.iv_main_body_content_video_pic);
                    LinearLayout addLayout = helper.getView(R.id.ly_main_body_content_video_add);
                    // The row shows only when completeVideoUrl is non-empty, and that URL is
                    // loaded into the row's image view.
                    if (!StringUtils.isEmpty(bean.completeVideoUrl)) {
                        imageContainer.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                        if (bean.height != 0 && bean.width != 0) {
                            loadImageSized(bean.completeVideoUrl, imageView, bean.height, bean.width);
                        } else {
                            loadImage(bean.completeVideoUrl, imageView);
                        }
                    } else {
                        imageContainer.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout containerLayout = helper.getView(R.id.rl_main_body_content_video);
                    applyImageLayout(containerLayout,
                            imageView);

                    TextView addTip = helper.getView(R.id.tv_main_body_content_video_add_tip);
                    addTip.setText(!sortMode
                            ? "上传视频"
                            : "未上传视频");
                    break;
                }
                case 6: {
                    // 内容链接
                    addSortDelClick(helper);
                    bindSortTitle(helper.getView(R.id.root_view_edit_main_body_common),
                            helper.getView(R.id.root_view_edit_main_body_common_sort_title),
                            helper.getView(R.id.tv_sort_title),
                            "链接");
                    addCommonClicks(helper);
                    addLinkClick(helper);
                    setAddLinkVisible(helper.getView(R.id.view_common_add_link),
                            helper.getView(R.id.rl_common_add_link));

                    EditBodyContentBean bean = item.getBody();


                    FrameLayout imageContainer = helper.getView(R.id.fl_main_body_content_pic_link);
                    ImageView imageView = helper.getView(R.id.iv_main_body_content_pic_link);
                    LinearLayout addLayout = helper.getView(R.id.ly_main_body_content_link_add);
                    // The link row shows its cover only when completeLinkCover is non-empty,
                    // otherwise the add prompt.
                    if (!StringUtils.isEmpty(bean.completeLinkCover)) {
                        imageContainer.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                        if (bean.height != 0 && bean.width != 0) {
                            loadImageSized(bean.completeLinkCover, imageView, bean.height, bean.width);
                        } else {
                            loadImage(bean.completeLinkCover, imageView);
                        }
                    } else {
                        imageContainer.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout layout = helper.getView(R.id.rl_main_body_content_link);
                    applyImageLayout(layout,
                            imageView);

                    TextView addTip = helper.getView(R.id.tv_main_body_content_link_add_tip);
                    addTip.setText(!sortMode
                            ? "添加链接"
                            : "未添加链接");
                    break;
                }
            }
        }

        /**
         * The add-link button and its divider show only in mode 2, the same rule as in the footer.
         */
        private void setAddLinkVisible(View line, RelativeLayout addLink) {
            switch (joinType) {
                case 1:
                case 3:
                case 4:
                case 5:
                    line.setVisibility(View.GONE);
                    addLink.setVisibility(View.GONE);
                    break;
                case 2:
                    line.setVisibility(View.VISIBLE);
                    addLink.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * In sort mode the normal controls are hidden and a bar with the block kind (for example
         * the picture label) is shown. Outside sort mode the bar text is cleared.
         */
        private void bindSortTitle(View rootCommon, View rootSort, TextView addTip, String text) {
            rootCommon.setVisibility(sortMode ? View.GONE : View.VISIBLE);
            rootSort.setVisibility(sortMode
                    ? View.VISIBLE
                    : View.GONE);
            addTip.setText(sortMode
                    ? text
                    : "");
        }

        /**
         * Only one of the two text views shows, and the hidden one's text is cleared so a reused
         * row does not keep old text.
         */
        private void setBodyText(TextView normalTextView, TextView sortTextView, Spanned text) {
            if (!sortMode) {
                normalTextView.setVisibility(View.VISIBLE);
                sortTextView.setVisibility(View.GONE);
                normalTextView.setText(text);
                sortTextView.setText("");
            } else {
                normalTextView.setVisibility(View.GONE);
                sortTextView.setVisibility(View.VISIBLE);
                normalTextView.setText("");
                sortTextView.setText(text);
            }
        }

        /**
         * The cast needs the container's parent to be a LinearLayout. Outside sort mode new params
         * are created, which drops the 100dp height set in sort mode. In sort mode CENTER_CROP
         * fills the fixed box.
         */
        private void applyImageLayout(View imageContainer, ImageView imageView) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
            if (!sortMode) {
                layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.leftMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 10);
                layout.rightMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 10);
                layout.topMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 10);
                layout.bottomMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 16);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                layout.height = DensityUtils.dp2px(AddOrEditContentActivity.this, 100);
                layout.leftMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 10);
                layout.rightMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 10);
                layout.topMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 0);
                layout.bottomMargin = DensityUtils.dp2px(AddOrEditContentActivity.this, 16);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageContainer.setBackgroundColor(getResources().getColor(R.color.color_F3F3F8));
            imageContainer.setLayoutParams(layout);
        }

        private void addSortDelClick(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.rl_common_sort_del);
        }

        /**
         * Registering these ids is what sends their clicks to the onItemChildClick handler in
         * initItemListeners.
         */
        private void addCommonClicks(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.rl_common_add_title)
                    .addOnClickListener(R.id.rl_common_add_pic)
                    .addOnClickListener(R.id.rl_common_add_txt)
                    .addOnClickListener(R.id.rl_common_add_video)
                    .addOnClickListener(R.id.rl_common_add_link)
                    .addOnClickListener(R.id.rl_common_del);
        }

        private void addTitleClick(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.tv_main_body_title);
        }

        private void addTxtClick(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.tv_main_body_content_txt);
        }

        private void addPicClick(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.rl_main_body_content_pic);
        }

        private void addVideoClick(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.rl_main_body_content_video);
        }

        private void addLinkClick(BaseViewHolder helper) {
            helper.addOnClickListener(R.id.rl_main_body_content_link);
        }

        private void loadImage(String url, final ImageView imageView) {
            // Skips the memory cache and shows a grey placeholder while loading.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.gray_D1D1D1)
                    .skipMemoryCache(true);
            Glide.with(AddOrEditContentActivity.this)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // false leaves failure handling to Glide's defaults.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int bitmapWidth = resource.getIntrinsicWidth();
                            int bitmapHeight = resource.getIntrinsicHeight();
                            int screenWidth = DensityUtils.getScreenWidth(AddOrEditContentActivity.this);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();

                            // Same sizing as loadImageSized. Example: if the screen is 1080 px and
                            // 40dp is 120 px, the limit is 960. A 2000x1000 image is shown at
                            // 960x480 and an 800x600 image keeps its size.
                            if (bitmapWidth <= screenWidth) {
                                // 使用图片真实尺寸
                                params.width = bitmapWidth;
                                params.height = bitmapHeight;
                            } else {
                                // 按屏幕宽度等比缩放
                                int maxWidth = DensityUtils.getScreenWidth(AddOrEditContentActivity.this) - DensityUtils.dp2px(AddOrEditContentActivity.this, 40);
                                params.width = maxWidth;
                                float ratio = (float) bitmapHeight / (float) bitmapWidth;
                                params.height = (int) (maxWidth * ratio);
                            }

                            imageView.setLayoutParams(params);
                            // 返回false让图片正常显示
                            return false;
                        }
                    })
                    .into(imageView);
        }

        /**
         * Uses the size stored with the block, so the view is sized before the image arrives.
         * Example: width 1500 on a 1080 px screen, with 40dp as 120 px, gives 960 wide and height
         * scaled by height over width.
         */
        private void loadImageSized(String url, ImageView imageView, int height, int width) {
            int screenWidth = DensityUtils.getScreenWidth(AddOrEditContentActivity.this);
            ViewGroup.LayoutParams rootParams = imageView.getLayoutParams();
            if (width <= screenWidth) {
                // 使用图片真实尺寸
                rootParams.width = width;
                rootParams.height = height;
            } else {
                // 按屏幕宽度等比缩放
                int maxWidth = DensityUtils.getScreenWidth(AddOrEditContentActivity.this) - DensityUtils.dp2px(AddOrEditContentActivity.this, 40);
                rootParams.width = maxWidth;
                float ratio = (float) height / (float) width;
                rootParams.height = (int) (maxWidth * ratio);
            }
            imageView.setLayoutParams(rootParams);

            ImageLoader.getInstance().loadWithPlaceholder(AddOrEditContentActivity.this, imageView, url, R.color.gray_D1D1D1);
        }

        /**
         * 将两个item 交换顺序
         */
        public void swapItems(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // Converts adapter positions to data indexes by subtracting the header count. Example:
            // 1 header, 3 blocks and 1 footer give size 5, so positions 1 to 3 can move; moving 1
            // to 2 swaps data indexes 0 and 1, and positions 0 and 4 are refused.
            int headerCount = getHeaderLayoutCount();
            int footerCount = getFooterLayoutCount();
            int size = headerCount + footerCount + mData.size();
            int fromAdapterPosition = from.getAdapterPosition();
            int toAdapterPosition = to.getAdapterPosition();
            // 有实际数据存在 并且 不可以操作头尾布局
            if (fromAdapterPosition > 0
                    && fromAdapterPosition < size - footerCount
                    && toAdapterPosition > 0
                    && toAdapterPosition < size - footerCount) {
                Collections.swap(mData, fromAdapterPosition - headerCount, toAdapterPosition - headerCount);
                notifyItemMoved(fromAdapterPosition, toAdapterPosition);
            }
        }

        /**
         * Uses the same range as swapItems: a row can be dragged only when it lies after position
         * 0 and before the footer.
         */
        public boolean isDraggable(RecyclerView.ViewHolder current) {
            int headerCount = getHeaderLayoutCount();
            int footerCount = getFooterLayoutCount();
            int size = headerCount + footerCount + mData.size();
            int fromAdapterPosition = current.getAdapterPosition();
            return fromAdapterPosition > 0 && fromAdapterPosition < size - footerCount;
        }
    }

    /**
     * Type 0 rows are label chips with a LabelBean payload. Type 1 is the add entry with a String
     * payload.
     */
    public class LabelAdapter extends BaseMultiItemQuickAdapter {

        public LabelAdapter(List<EditLabelItem> data) {
            super(data);
            addItemType(0, R.layout.item_edit_label);
            addItemType(1, R.layout.item_edit_label_add);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindLabel(helper, (EditLabelItem) item);
        }

        // 此方法是为了直接绑定item数据
        protected void bindLabel(BaseViewHolder helper, EditLabelItem item) {
            Object o = item.getLabel();

            int viewType = helper.getItemViewType();
            switch (viewType) {
                case 0: {
                    helper.addOnClickListener(R.id.tv_label);
                    // The delete icon is always hidden here. Labels are deleted from the label
                    // manager screen, which reports back through onLabelRemoved.
                    helper.setGone(R.id.iv_label_del, false);
                    LabelBean bean = (LabelBean) o;
                    RelativeLayout rlLabel = helper.getView(R.id.rl_label);
                    TextView tvLabel = helper.getView(R.id.tv_label);
                    tvLabel.setText(bean.name);
                    // A selected chip gets a filled background and white text; the others get an
                    // outline and dark text.
                    boolean selected = isLabelSelected(bean.id);
                    rlLabel.setBackground(selected
                            ? getResources().getDrawable(R.drawable.shape_color_448bff_3dp)
                            : getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                    tvLabel.setTextColor(selected
                            ? getResources().getColor(R.color.white)
                            : getResources().getColor(R.color.black_333333));
                    break;
                }
                case 1: {
                    // The add entry's text comes from its own payload, which setLabels sets.
                    helper.addOnClickListener(R.id.tv_label_add)
                            .setText(R.id.tv_label_add, (String) o);
                    break;
                }
            }
        }
    }
}
