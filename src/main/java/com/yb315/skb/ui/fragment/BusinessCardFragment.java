/*
 * Shows the signed-in user's business card as one scrolling list and lets the user edit, share or
 * save it. loadDataIfNeeded fetches the card, and showBusinessCard stores it in businessCardData.
 * It then fills the header view, rebuilds companyInfoItems for the nested footer list, and applies
 * the card's colors and background images. Scrolling toggles a pinned copy of the background, and
 * header clicks read businessCardData at click time. Sharing is a chain of steps: share data
 * request, logo bitmap, compressed thumbnail bytes, a popup, then a WeChat share or a QR image
 * saved to the gallery. A registry listener reloads the card whenever it is told to refresh.
 */
package com.yb315.skb.ui.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseLazyFragment;
import com.yb315.skb.bean.BusinessCardCompanyInfoBean;
import com.yb315.skb.bean.BusinessCardDataBean;
import com.yb315.skb.bean.BusinessCardQRCodeDataBean;
import com.yb315.skb.bean.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.BusinessCardAnalysisDetailsActivity;
import com.yb315.skb.ui.activity.BusinessCardContentSelectActivity;
import com.yb315.skb.ui.activity.BusinessCardPersonalDocActivity;
import com.yb315.skb.ui.activity.BusinessCardQRCodeActivity;
import com.yb315.skb.ui.activity.BusinessCardSkinSelectActivity;
import com.yb315.skb.ui.activity.MapAddressActivity;
import com.yb315.skb.ui.activity.MyVipActivity;
import com.yb315.skb.ui.activity.PreviewLinkActivity;
import com.yb315.skb.ui.activity.VideoPlayActivity;
import com.yb315.skb.ui.dialog.ShareSelectPopupView;
import com.yb315.skb.ui.entity.TypedItem;
import com.yb315.skb.utils.BitmapUtils;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.wxapi.WxApiHelper;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardFragment extends BaseLazyFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_card;
    }

    /**
     * Header-view widgets looked up in createHeaderView; they stay null until initRecyclerView has
     * built the header, so bindUserInfo and updateThemeColors depend on that having run first.
     */
    private TextView tvPhone;
    private TextView tvHonour;
    private TextView tvLac;
    private ImageView ivCardAuth;

    private RelativeLayout rlSavePhone;
    private RelativeLayout rlSaveWx;
    private RelativeLayout rlSaveMail;
    private RelativeLayout rlSaveLac;
    private LinearLayout lySavePhone;
    private LinearLayout lySaveWx;
    private LinearLayout lySaveMail;
    private LinearLayout lySaveLac;
    private ImageView ivSavePhoneD;
    private ImageView ivSaveWxD;
    private ImageView ivSaveMailD;
    private ImageView ivSaveLacD;
    private TextView tvSavePhone;
    private TextView tvSaveWx;
    private TextView tvSaveMail;
    private TextView tvSaveLac;
    private RelativeLayout rvCardPhone;
    private RelativeLayout rvCardHonour;
    private RelativeLayout rvCardLac;

    /**
     * Background of the footer's company info section; its visibility is swapped with iv_model_bg
     * and fy_model_bg_about by updateModelBackground.
     */
    private ImageView ivButtomModelBg;

    /**
     * The share popup currently shown, or null; showSharePopup uses it to treat a second tap on
     * the share button as a close.
     */
    private ShareSelectPopupView sharePopup;
    /**
     * Set to false when a QR image load starts and true only when Glide delivers the bitmap;
     * saveBitmap refuses to save while it is false.
     */
    private boolean qrCodeReady;

    /**
     * Views bound by ButterKnife from the fragment layout, as opposed to the header and footer
     * widgets, which are found by hand because they live in inflated list views.
     */
    @BindView(R.id.bt_edit)
    Button bt_edit;
    @BindView(R.id.card_view_edit)
    CardView card_view_edit;
    @BindView(R.id.cardview_bt_edit)
    CardView cardview_bt_edit;
    @BindView(R.id.fy_model_bg_about)
    FrameLayout fy_model_bg_about;
    @BindView(R.id.iv_bg_browse_d)
    ImageView iv_bg_browse_d;
    @BindView(R.id.iv_bg_edit)
    ImageView iv_bg_edit;
    @BindView(R.id.iv_bg_edit_d)
    ImageView iv_bg_edit_d;
    @BindView(R.id.iv_bg_model_d)
    ImageView iv_bg_model_d;
    @BindView(R.id.iv_model_bg)
    ImageView iv_model_bg;
    @BindView(R.id.iv_model_bg_about)
    ImageView iv_model_bg_about;
    @BindView(R.id.rv_business_card)
    RecyclerView rv_business_card;
    @BindView(R.id.tv_about)
    TextView tv_about;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root_view)
    RelativeLayout root_view;
    private LinearLayout cardContainer;
    private FrameLayout cardFrame;
    private RoundedImageView headerImage;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvDepartmentPosition;
    private RecyclerView buttomRecyclerView;
    /**
     * Nested adapter for the footer list; it is created inside createFooterView, so setupListeners
     * must run after initRecyclerView or this field is still null.
     */
    private BusinessCardAdapter businessCardAdapter;
    private BusinessCardHeaderFooterAdapter headerFooterAdapter;
    /**
     * Last card returned by the server, or null before the first successful load; click handlers,
     * toolbar colors and the nested adapter all read it.
     */
    private BusinessCardDataBean businessCardData;

    /**
     * Read by showBusinessCard's caller chain through isReady; setReady is the only method in this
     * class that changes it.
     */
    private boolean ready;
    private ListenerRegistry<ArticleChangeListener> listenerManager;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list of the nested adapter; showBusinessCard clears and refills this same instance,
     * so it must never be replaced by a new list.
     */
    private List<TypedItem> companyInfoItems = new ArrayList<>();

    @Override
    protected void initView(View view) {
        // The listener registered here is the same field instance that onDestroyView unregisters,
        // so refresh callbacks stop once the view is gone.
        listenerManager = ListenerRegistry.getInstance();
        listenerManager.register(dataListener);
        setTitleAndBack("名片", false);
        // The share action starts with a network request; the popup only appears after the logo
        // has also been loaded and compressed.
        setRightTextAndClick("分享", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchShareData();
            }
        });
        // Both background images are sized to the visible page area so the pinned background
        // exactly covers the space under the toolbar.
        sizeToPage(iv_model_bg);
        // Applied after sizeToPage: iv_model_bg is pushed down by the same 44dp that sizeToPage
        // subtracts from its height.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_model_bg.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(hostActivity, 44);
        iv_model_bg.setLayoutParams(layoutParams);
        sizeToPage(iv_model_bg_about);
        // Order matters: initRecyclerView creates businessCardAdapter through createFooterView,
        // and setupListeners attaches a click listener to that adapter.
        initRecyclerView();
        setupListeners();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reapplies status bar and toolbar colors every time the fragment becomes visible, because
        // another screen may have changed them.
        initImmersionBar();
    }

    @Override
    public void initImmersionBar() {
        // Uses the loaded card's navigation color when one exists; before the first load it falls
        // back to the color saved in account by updateThemeColors on an earlier run.
        if (businessCardData != null) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(businessCardData.navigation_color)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(account.getNavColor())
                    .init();
        }
        updateToolbarColors();
    }

    private void updateToolbarColors() {
        // Returns early while any toolbar view is unbound, since initImmersionBar can run from
        // onVisible as well as after data arrives.
        if (toolbar == null || tv_title == null || tv_right == null) return;

        // Same fallback as initImmersionBar: the card's colors first, then the ones persisted in
        // account. Color.parseColor throws IllegalArgumentException unless the string is a form
        // such as "#RRGGBB".
        String navColor = businessCardData != null ? businessCardData.navigation_color : account.getNavColor();
        String textColor = businessCardData != null ? businessCardData.navigation_text_color : account.getNavTextColor();
        toolbar.setBackgroundColor(Color.parseColor(navColor));
        tv_title.setTextColor(Color.parseColor(textColor));
        tv_right.setTextColor(Color.parseColor(textColor));
    }

    private void sizeToPage(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is the screen height minus 49.5dp, minus 44dp, minus the status bar and minus
        // the navigation bar. For example, with a 2000px screen, dp2px results of 149 and 132, a
        // 72px status bar and no navigation bar, the height is 1647px.
        layoutParams.height = DensityUtils.getScreenHeight(hostActivity)
                - DensityUtils.dp2px(hostActivity, 49.5f)
                - DensityUtils.dp2px(hostActivity, 44)
                - ImmersionBar.getStatusBarHeight(this)
                - ImmersionBar.getNavigationBarHeight(this);
        // Width is the full screen width, so the image spans edge to edge regardless of its
        // parent's padding.
        layoutParams.width = DensityUtils.getScreenWidth(hostActivity);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView; without it the registry would keep calling
        // refresh on a fragment whose views were destroyed.
        listenerManager.unregister(dataListener);
    }

    @OnClick({R.id.bt_edit, R.id.iv_bg_edit, R.id.iv_bg_browse, R.id.iv_bg_model})
    void onClick(View view) {
        // ButterKnife routes all four clickable ids here; each opens a separate activity, and
        // iv_bg_browse and iv_bg_model are handled by id only, with no field bound to them.
        switch (view.getId()) {
            case R.id.bt_edit:
                BusinessCardContentSelectActivity.start(hostActivity);
                break;
            case R.id.iv_bg_edit:
                AddOrEditContentActivity.start(hostActivity, 2);
                break;
            case R.id.iv_bg_browse:
                BusinessCardAnalysisDetailsActivity.start(hostActivity);
                break;
            case R.id.iv_bg_model:
                BusinessCardSkinSelectActivity.start(hostActivity);
                break;
        }
    }

    private void initRecyclerView() {
        // Kept in a field because updateModelBackground queries it for item positions on every
        // scroll.
        layoutManager = new LinearLayoutManager(hostActivity);
        rv_business_card.setLayoutManager(layoutManager);

        // Built with null data, so the outer list holds no data rows: the header sits at adapter
        // position 0 and the footer at position 1.
        headerFooterAdapter = new BusinessCardHeaderFooterAdapter(null);
        headerFooterAdapter.addHeaderView(createHeaderView());
        headerFooterAdapter.addFooterView(createFooterView());

        rv_business_card.setAdapter(headerFooterAdapter);
    }

    private View createHeaderView() {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // proper layout params without adding it anywhere yet.
        View headerView = getLayoutInflater().inflate(R.layout.item_business_card_info, (ViewGroup) rv_business_card.getParent(), false);
        cardContainer = headerView.findViewById(R.id.ly_business_card_p);
        cardFrame = headerView.findViewById(R.id.fl_busines_card);
        headerImage = headerView.findViewById(R.id.rv_header);
        tvName = headerView.findViewById(R.id.tv_name);
        tvCompany = headerView.findViewById(R.id.tv_company);
        tvDepartmentPosition = headerView.findViewById(R.id.tv_department_position);
        tvPhone = headerView.findViewById(R.id.tv_phone);
        tvHonour = headerView.findViewById(R.id.tv_honour);
        tvLac = headerView.findViewById(R.id.tv_lac);
        ivCardAuth = headerView.findViewById(R.id.iv_card_auth);
        rlSavePhone = headerView.findViewById(R.id.rl_save_phone);
        rlSaveWx = headerView.findViewById(R.id.rl_save_wx);
        rlSaveMail = headerView.findViewById(R.id.rl_save_mail);
        rlSaveLac = headerView.findViewById(R.id.rl_save_lac);
        lySavePhone = headerView.findViewById(R.id.ly_save_phone);
        lySaveWx = headerView.findViewById(R.id.ly_save_wx);
        lySaveMail = headerView.findViewById(R.id.ly_save_mail);
        lySaveLac = headerView.findViewById(R.id.ly_save_lac);
        ivSavePhoneD = headerView.findViewById(R.id.iv_save_phone_d);
        ivSaveWxD = headerView.findViewById(R.id.iv_save_wx_d);
        ivSaveMailD = headerView.findViewById(R.id.iv_save_mail_d);
        ivSaveLacD = headerView.findViewById(R.id.iv_save_lac_d);
        tvSavePhone = headerView.findViewById(R.id.tv_save_phone);
        tvSaveWx = headerView.findViewById(R.id.tv_save_wx);
        tvSaveMail = headerView.findViewById(R.id.tv_save_mail);
        tvSaveLac = headerView.findViewById(R.id.tv_save_lac);
        rvCardPhone = headerView.findViewById(R.id.rv_card_phone);
        rvCardHonour = headerView.findViewById(R.id.rv_card_honour);
        rvCardLac = headerView.findViewById(R.id.rv_card_lac);
        // Click handlers are bound only after every lookup above, since they reference several of
        // these fields.
        bindHeaderClicks();
        return headerView;
    }

    private void bindUserInfo(BusinessCardDataBean bean) {
        // A null card leaves the previous header contents untouched.
        if (bean == null) return;
        ImageLoader.getInstance().loadWithPlaceholder(hostActivity, headerImage, bean.user_avatar, R.color.gray_D1D1D1);
        tvName.setText(bean.user_name);

        if (StringUtils.isEmpty(bean.company_name)) {
            tvCompany.setVisibility(View.GONE);
        } else {
            tvCompany.setVisibility(View.VISIBLE);
            tvCompany.setText(bean.company_name);
        }

        // Combines department and position: "Sales" and "Lead" become "Sales | Lead", only one of
        // them gives that value alone, and neither leaves the string empty, which hides the row
        // below.
        String departmentAndPosition = "";
        String dept_name = bean.dept_name;
        String position_name = bean.position_name;
        if (!StringUtils.isEmpty(dept_name) && !StringUtils.isEmpty(position_name)) {
            departmentAndPosition = dept_name + " | " + position_name;
        } else {
            if (!StringUtils.isEmpty(dept_name)) {
                departmentAndPosition = dept_name;
            }
            if (!StringUtils.isEmpty(position_name)) {
                departmentAndPosition = position_name;
            }
        }

        if (StringUtils.isEmpty(departmentAndPosition)) {
            tvDepartmentPosition.setVisibility(View.GONE);
        } else {
            tvDepartmentPosition.setVisibility(View.VISIBLE);
            tvDepartmentPosition.setText(departmentAndPosition);
        }

        tvPhone.setText(bean.mobile);
        tvHonour.setText(bean.honor_title);
        tvLac.setText(bean.addr);
        // Only is_auth equal to 1 shows the verified badge; any other value, including 0, shows
        // the unverified one.
        ivCardAuth.setImageResource(bean.is_auth == 1 ? R.mipmap.icon_b_card_auth : R.mipmap.icon_b_card_auth_no);

        // Each info row and save button is hidden when its field is empty. The address drives both
        // rvCardLac and rlSaveLac, and rlSavePhone is never hidden here.
        rvCardPhone.setVisibility(!StringUtils.isEmpty(bean.mobile) ? View.VISIBLE : View.GONE);
        rvCardHonour.setVisibility(!StringUtils.isEmpty(bean.honor_title) ? View.VISIBLE : View.GONE);
        rvCardLac.setVisibility(!StringUtils.isEmpty(bean.addr) ? View.VISIBLE : View.GONE);
        rlSaveWx.setVisibility(!StringUtils.isEmpty(bean.wx_arcode) ? View.VISIBLE : View.GONE);
        rlSaveMail.setVisibility(!StringUtils.isEmpty(bean.email) ? View.VISIBLE : View.GONE);
        rlSaveLac.setVisibility(!StringUtils.isEmpty(bean.addr) ? View.VISIBLE : View.GONE);
    }

    private void bindHeaderClicks() {
        cardFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessCardPersonalDocActivity.start(hostActivity);
            }
        });

        // Each handler reads businessCardData when tapped rather than when bound, so clicks always
        // use the latest loaded card and do nothing before the first load.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessCardData != null) {
                    callPhone(businessCardData.mobile);
                }
            }
        });

        // Hands name, phone, company and the combined job title to the system contacts editor
        // through insertContact.
        lySavePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessCardData != null) {
                    insertContact(businessCardData.user_name, businessCardData.mobile,
                            businessCardData.company_name, businessCardData.dept_name,
                            businessCardData.position_name);
                }
            }
        });

        lySaveWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessCardData != null) {
                    BusinessCardQRCodeActivity.start(hostActivity, businessCardData);
                }
            }
        });

        lySaveMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email skips both the clipboard copy and the toast, even though the
                // button itself is only visible when an email exists.
                if (businessCardData != null && !StringUtils.isEmpty(businessCardData.email)) {
                    StringUtils.copyToClipboard(hostActivity, businessCardData.email);
                    ToastUtils.show("已将邮箱地址" + businessCardData.email + "复制到粘贴板，前往邮箱APP发送邮件吧！");
                }
            }
        });
        lySaveLac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes longitude before latitude, matching the parameter order
                // MapAddressActivity.start is called with here.
                if (businessCardData != null) {
                    MapAddressActivity.start(hostActivity, businessCardData.lng, businessCardData.lat, businessCardData.addr);
                }
            }
        });
    }

    /**
     * String-typed adapter for the outer list, whose only visible content is the header and footer
     * added in initRecyclerView; bindHeader has an empty body, so any data row would show the bare
     * item_stance_view layout.
     */
    public class BusinessCardHeaderFooterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public BusinessCardHeaderFooterAdapter(List<String> data) {
            super(R.layout.item_stance_view, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            bindHeader(baseViewHolder, s);
        }

        protected void bindHeader(BaseViewHolder holder, String data) {
        }
    }

    private View createFooterView() {
        // The footer holds the nested list of company info items plus its own background image.
        View footerView = getLayoutInflater().inflate(R.layout.item_business_card_buttom_container, (ViewGroup) rv_business_card.getParent(), false);
        ivButtomModelBg = footerView.findViewById(R.id.iv_buttom_model_bg);
        // Sized like iv_model_bg so that swapping between the footer background and the pinned one
        // causes no visible jump.
        sizeToPage(ivButtomModelBg);
        clearCompanyInfo();
        buttomRecyclerView = footerView.findViewById(R.id.rv_business_card_buttom);
        LinearLayoutManager footerLayoutManager = new LinearLayoutManager(hostActivity);
        buttomRecyclerView.setLayoutManager(footerLayoutManager);
        // The adapter is given companyInfoItems itself; the refresh path relies on it reading this
        // same list, since showBusinessCard edits the list in place and loadDataIfNeeded only
        // calls notifyDataSetChanged.
        businessCardAdapter = new BusinessCardAdapter(companyInfoItems);
        buttomRecyclerView.setAdapter(businessCardAdapter);
        return footerView;
    }

    private void clearCompanyInfo() {
        companyInfoItems.clear();
    }

    private void setupListeners() {
        rv_business_card.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Background visibility is recomputed on every scroll step, so the pinned
                // background appears or disappears as soon as the footer crosses the top edge.
                updateModelBackground();
            }
        });

        // Only child views registered with addOnClickListener in bindItem reach this listener,
        // which for the nested list means the video and link covers.
        businessCardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, which is companyInfoItems.
                TypedItem typedItem = (TypedItem) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_video_pic:
                        // The item type is checked again before casting, so a click id arriving on
                        // an item of another type is ignored.
                        if (typedItem.getItemType() == 4) {
                            BusinessCardCompanyInfoBean videoBean = (BusinessCardCompanyInfoBean) typedItem.getData();
                            VideoPlayActivity.start(hostActivity, videoBean.complete_url);
                        }

                        break;
                    case R.id.iv_link_pic:
                        if (typedItem.getItemType() == 5) {
                            BusinessCardCompanyInfoBean linkBean = (BusinessCardCompanyInfoBean) typedItem.getData();
                            PreviewLinkActivity.start(hostActivity, linkBean.content);
                        }

                        break;

                }
            }
        });
    }

    // Shows the pinned background once the company info section (position 1) reaches the top
    private void updateModelBackground() {
        if (businessCardData != null && businessCardData.company_card_info != null && businessCardData.company_card_info.size() > 0) {
            // In the outer list position 1 is the footer, so this is the view holding the company
            // info section; a top at or above 0 means it has reached the top of the list.
            View firstItemView = layoutManager.findViewByPosition(1);
            if (firstItemView != null) {
                if (firstItemView.getTop() <= 0) {
                    ivButtomModelBg.setVisibility(View.INVISIBLE);
                    iv_model_bg.setVisibility(View.VISIBLE);
                    fy_model_bg_about.setVisibility(View.VISIBLE);
                } else {
                    ivButtomModelBg.setVisibility(View.VISIBLE);
                    iv_model_bg.setVisibility(View.GONE);
                    fy_model_bg_about.setVisibility(View.GONE);
                }
            } else {
                // When the footer is not laid out, for example after a fast fling, the first
                // visible position decides instead.
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    ivButtomModelBg.setVisibility(View.INVISIBLE);
                    iv_model_bg.setVisibility(View.VISIBLE);
                    fy_model_bg_about.setVisibility(View.VISIBLE);
                } else {
                    ivButtomModelBg.setVisibility(View.VISIBLE);
                    iv_model_bg.setVisibility(View.GONE);
                    fy_model_bg_about.setVisibility(View.GONE);
                }
            }
        } else {
            // Without company info there is nothing to back, so all three backgrounds are hidden,
            // including the footer's own.
            ivButtomModelBg.setVisibility(View.GONE);
            iv_model_bg.setVisibility(View.GONE);
            fy_model_bg_about.setVisibility(View.GONE);
        }
    }

    /**
     * Every refresh call reloads the card from the server through loadDataIfNeeded.
     */
    private ArticleChangeListener dataListener = new ArticleChangeListener() {
        @Override
        public void refresh() {
            super.refresh();
            loadDataIfNeeded();
        }
    };

    /**
     * Multi-type adapter for the footer's company info list. The type numbers set in
     * showBusinessCard select a layout registered in the constructor and a branch in bindItem.
     */
    public class BusinessCardAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder helper, TypedItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, TypedItem data) {

            Object itemData = data.getData();
            // Every type except 6 carries a BusinessCardCompanyInfoBean, which is why those
            // branches cast without checking; type 6 carries an empty string.
            switch (data.getItemType()) {
                // The about row only takes the card's icon color; its text comes from the layout.
                case 6:
                    if (businessCardData != null) {
                        holder.setTextColor(R.id.tv_about, Color.parseColor(businessCardData.icon_color));
                    }
                    break;
                case 1:
                    // Titles and text blocks are HTML from the server and are rendered as styled
                    // text, not shown raw.
                    holder.setText(R.id.tv_title, com.chinalwb.are.Html.fromHtml(((BusinessCardCompanyInfoBean) itemData).content));
                    break;
                case 2:
                    holder.setText(R.id.tv_txt, com.chinalwb.are.Html.fromHtml(((BusinessCardCompanyInfoBean) itemData).content));
                    break;
                case 3: {
                    BusinessCardCompanyInfoBean bean = (BusinessCardCompanyInfoBean) itemData;
                    if (!StringUtils.isEmpty(bean.complete_url)) {
                        ImageView ivPic = holder.getView(R.id.iv_pic);
                        // With both server dimensions known, the view is sized before loading.
                        // Otherwise loadImage sizes it from the downloaded image. A missing image
                        // URL leaves the view unloaded.
                        if (bean.height != 0 && bean.width != 0) {
                            loadSizedImage(bean.complete_url, ivPic, bean.height, bean.width);
                        } else {
                            loadImage(bean.complete_url, ivPic);
                        }
                    }
                    break;
                }
                case 4: {
                    // Registers the cover for item child clicks, which lets setupListeners open
                    // the video player.
                    holder.addOnClickListener(R.id.iv_video_pic);
                    BusinessCardCompanyInfoBean bean = (BusinessCardCompanyInfoBean) itemData;
                    if (!StringUtils.isEmpty(bean.videocover)) {
                        ImageView ivVideoPic = holder.getView(R.id.iv_video_pic);
                        if (bean.height != 0 && bean.width != 0) {
                            loadSizedImage(bean.videocover, ivVideoPic, bean.height, bean.width);
                        } else {
                            loadImage(bean.videocover, ivVideoPic);
                        }
                    }
                    break;
                }
                case 5: {
                    // Registers the link cover for item child clicks, which setupListeners turns
                    // into a link preview.
                    holder.addOnClickListener(R.id.iv_link_pic);
                    BusinessCardCompanyInfoBean bean = (BusinessCardCompanyInfoBean) itemData;
                    if (!StringUtils.isEmpty(bean.urlcover)) {
                        ImageView ivLinkPic = holder.getView(R.id.iv_link_pic);
                        if (bean.height != 0 && bean.width != 0) {
                            loadSizedImage(bean.urlcover, ivLinkPic, bean.height, bean.width);
                        } else {
                            loadImage(bean.urlcover, ivLinkPic);
                        }
                    }
                    break;
                }
            }
        }

        public BusinessCardAdapter(List<TypedItem> data) {
            super(data);
            // Maps each item type to its layout; a type with no registered layout would have no
            // view to bind.
            addItemType(6, R.layout.item_business_card_info_about);
            addItemType(1, R.layout.item_business_card_info_title);
            addItemType(2, R.layout.item_business_card_info_txt);
            addItemType(3, R.layout.item_business_card_info_pic);
            addItemType(4, R.layout.item_business_card_info_video);
            addItemType(5, R.layout.item_business_card_info_link);
        }

        private void loadImage(String url, ImageView imageView) {
            // Memory cache is skipped, so each bind goes to the disk cache or the network.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.gray_D1D1D1)
                    .skipMemoryCache(true);

            Glide.with(hostActivity)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Intrinsic size of the decoded drawable is used as pixel size for the
                            // view.
                            int width = resource.getIntrinsicWidth();
                            int height = resource.getIntrinsicHeight();

                            int screenWidth = DensityUtils.getScreenWidth(hostActivity);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            // Images no wider than the screen keep their own pixel size. Wider
                            // ones are fit to the screen width minus 20dp, keeping the aspect
                            // ratio: a 1600x1200 image on a 1080px screen where 20dp is 60px gets
                            // 1020x765.
                            if (width <= screenWidth) {
                                layoutParams.width = width;
                                layoutParams.height = height;
                            } else {
                                int newWidth = DensityUtils.getScreenWidth(hostActivity) - DensityUtils.dp2px(hostActivity, 20);
                                layoutParams.width = newWidth;
                                float ratio = (float) height / width;
                                int resizedHeight = (int) (ratio * newWidth);
                                layoutParams.height = resizedHeight;
                            }
                            imageView.setLayoutParams(layoutParams);
                            // Returning false lets Glide still put the drawable into the view
                            // after the resize.
                            return false;
                        }
                    }).into(imageView);
        }

        /**
         * Parameter order is height then width, matching how bindItem passes the bean fields. Both
         * callers only reach this when each is non-zero, so the ratio below never divides by zero.
         */
        private void loadSizedImage(String url, ImageView imageView, int height, int width) {
            int screenWidth = DensityUtils.getScreenWidth(hostActivity);
            // Same sizing rule as loadImage, but applied from the server dimensions before the
            // load starts, so the row has its final height while the image is still loading.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (width <= screenWidth) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                int newWidth = DensityUtils.getScreenWidth(hostActivity) - DensityUtils.dp2px(hostActivity, 20);
                layoutParams.width = newWidth;
                float ratio = (float) height / width;
                int resizedHeight = (int) (ratio * newWidth);
                layoutParams.height = resizedHeight;
            }
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().loadWithPlaceholder(hostActivity, imageView, url, R.color.gray_D1D1D1);
        }

    }

    private void showBusinessCard(BusinessCardDataBean data, List<BusinessCardCompanyInfoBean> businessCardCompanyInfo) {
        // The list is rebuilt from scratch on every load, so items removed on the server disappear
        // here too.
        companyInfoItems.clear();
        boolean hasInfo;
        // Stored before anything is bound, because header clicks, the nested adapter and
        // updateModelBackground all read this field.
        businessCardData = data;
        bindUserInfo(data);
        if (businessCardCompanyInfo != null && businessCardCompanyInfo.size() > 0) {
            hasInfo = true;
            // An about row is placed first only when there is at least one info item. For example,
            // server types 2, 7 and 3 become rows 6, 2 and 3, because types outside 1 to 5 fall
            // through the switch and are dropped.
            companyInfoItems.add(new TypedItem(6, ""));
            for (BusinessCardCompanyInfoBean item : businessCardCompanyInfo) {
                switch (item.type) {
                    case 1:
                        companyInfoItems.add(new TypedItem(1, item));
                        break;
                    case 2:
                        companyInfoItems.add(new TypedItem(2, item));
                        break;
                    case 3:
                        companyInfoItems.add(new TypedItem(3, item));
                        break;
                    case 4:
                        companyInfoItems.add(new TypedItem(4, item));
                        break;
                    case 5:
                        companyInfoItems.add(new TypedItem(5, item));
                        break;
                }
            }
        } else {
            hasInfo = false;
        }
        // Whether any company info exists decides both which edit button shows and whether
        // background images are loaded.
        updateEditButtons(hasInfo);
        updateThemeColors(hasInfo, data);
    }

    private void updateThemeColors(boolean hasBackground, BusinessCardDataBean data) {
        if (data != null) {
            // One ColorDrawable instance is shared by every icon dot and the edit button.
            ColorDrawable iconColor = new ColorDrawable(Color.parseColor(data.icon_color));
            iv_bg_model_d.setImageDrawable(iconColor);
            iv_bg_edit_d.setImageDrawable(iconColor);
            iv_bg_browse_d.setImageDrawable(iconColor);

            ivSavePhoneD.setImageDrawable(iconColor);
            ivSaveWxD.setImageDrawable(iconColor);
            ivSaveMailD.setImageDrawable(iconColor);
            ivSaveLacD.setImageDrawable(iconColor);
            tvSavePhone.setTextColor(Color.parseColor(data.icon_color));
            tvSaveWx.setTextColor(Color.parseColor(data.icon_color));
            tvSaveMail.setTextColor(Color.parseColor(data.icon_color));
            tvSaveLac.setTextColor(Color.parseColor(data.icon_color));
            tv_about.setTextColor(Color.parseColor(data.icon_color));
            bt_edit.setBackground(iconColor);

            // Colors are persisted so initImmersionBar and updateToolbarColors can use them on a
            // later start before this load completes.
            account.setNavColor(data.navigation_color);
            account.setNavTextColor(data.navigation_text_color);
            account.setCardIconColor(data.icon_color);
            account.save();

            if (hasBackground) {

                // background_img1 backs the card header; a failed load clears any background left
                // from an earlier load.
                Glide.with(hostActivity)
                        .asDrawable()
                        .load(data.background_img1)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                cardContainer.setBackground(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                cardContainer.setBackground(null);
                            }
                        });
                // background_img2 is applied to all three section backgrounds, so the pinned and
                // in-list backgrounds always match.
                Glide.with(hostActivity)
                        .asDrawable()
                        .load(data.background_img2)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                iv_model_bg_about.setBackground(resource);
                                iv_model_bg.setBackground(resource);
                                ivButtomModelBg.setBackground(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                iv_model_bg_about.setBackground(null);
                                iv_model_bg.setBackground(null);
                                ivButtomModelBg.setBackground(null);
                            }
                        });
            } else {
                // Without company info every background is cleared, so images from a previous load
                // do not linger.
                cardContainer.setBackground(null);
                iv_model_bg_about.setBackground(null);
                iv_model_bg.setBackground(null);
                ivButtomModelBg.setBackground(null);
            }

        }

        // Runs even when data is null, and then hides all three backgrounds.
        updateModelBackground();

        // Reapplies bar colors so the toolbar picks up the new navigation colors whenever the
        // ready flag is false.
        if (!isReady()) {
            initImmersionBar();
        }
    }

    private void updateEditButtons(boolean isEdit) {
        // The two edit controls are mutually exclusive: card_view_edit when there is company info,
        // cardview_bt_edit when there is none.
        cardview_bt_edit.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        card_view_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }


    public void loadDataIfNeeded() {
        // root_view stays GONE until the first successful load, so the loading indicator only
        // shows on the initial fetch and later refreshes happen silently.
        if (root_view.getVisibility() == View.GONE) {
            showLoading();
        }

        // The request is added to the base class's disposables, and RxSchedulers.applySchedulers
        // decides the threads the callbacks run on.
        addDisposable(RetrofitClient.getInstance().getService().getMyCard()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardDataBean businessCardDataBean) {
                        dismissLoading();
                        root_view.setVisibility(View.VISIBLE);
                        // The list is rebuilt first and notifyDataSetChanged follows, so the
                        // nested adapter redraws from the new contents.
                        showBusinessCard(businessCardDataBean, businessCardDataBean.company_card_info);
                        businessCardAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // Codes from 300 to 399 show the server's own message, for example 321
                        // shows the message text; any other code shows a generic retry prompt.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void fetchShareData() {
        // onSuccess does not dismiss this indicator; each path through showSharePopup dismisses it
        // instead.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().shareMyCard()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ShareBean>() {
                    @Override
                    public void onSuccess(ShareBean shareData) {
                        showSharePopup(shareData);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                            // Code 321 also opens MyVipActivity after its message is shown.
                            if (code == 321) {
                                MyVipActivity.startActivity(hostActivity);
                            }
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void showSharePopup(final ShareBean shareBean) {
        // A second tap while the popup is open closes it and stops; the share data just fetched is
        // not used.
        if (sharePopup != null && sharePopup.isShow()) {
            sharePopup.dismiss();
            sharePopup = null;
            dismissLoading();
            return;
        }

        // The share thumbnail comes from the logo URL; if it fails to load, sharing stops with a
        // toast.
        Glide.with(hostActivity)
                .asBitmap()
                .load(shareBean.logo)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        dismissLoading();
                        ToastUtils.show("获取分享数据失败，请重试");
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Observable.create(new ObservableOnSubscribe<byte[]>() {

                                    @Override
                                    public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                                        // Compression runs on the io scheduler and the bytes are
                                        // delivered on the main thread, where the popup is built;
                                        // 32 is passed through to BitmapUtils as given.
                                        byte[] bitmapBytes = BitmapUtils.compressToBytes(resource, 32);
                                        emitter.onNext(bitmapBytes);
                                        emitter.onComplete();
                                    }
                                })
                                .observeOn(
                                        AndroidSchedulers.mainThread())
                                .subscribeOn(
                                        Schedulers.io())
                                .subscribe(new Observer<byte[]>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(byte[] o) {
                                        onBytesReady(o);
                                    }

                                    public void onBytesReady(byte[] bytes) {
                                        dismissLoading();
                                        // Touching outside does not close the popup, so it only
                                        // closes through a selection or a second tap on the share
                                        // button.
                                        sharePopup = (ShareSelectPopupView) new XPopup.Builder(hostActivity)
                                                .dismissOnTouchOutside(false)
                                                .asCustom(new ShareSelectPopupView(hostActivity))
                                                .show();
                                        sharePopup.setOnShareSelectListener(new ShareSelectPopupView.OnShareSelectListener() {
                                            @Override
                                            public void onShareSelected(String words) {
                                                // Labels must match the strings ShareSelectPopupView
                                                // sends exactly; any other label leaves the popup
                                                // open. The first two send the page to a WeChat chat
                                                // or to Moments with the compressed logo as
                                                // thumbnail.
                                                switch (words) {
                                                    case "微信":
                                                        sharePopup.dismiss();
                                                        sharePopup = null;
                                                        WxApiHelper.getInstance().shareWebpage(shareBean.url, shareBean.title, shareBean.content, bytes, SendMessageToWX.Req.WXSceneSession);
                                                        break;
                                                    case "朋友圈":
                                                        sharePopup.dismiss();
                                                        sharePopup = null;
                                                        WxApiHelper.getInstance().shareWebpage(shareBean.url, shareBean.title, shareBean.content, bytes, SendMessageToWX.Req.WXSceneTimeline);
                                                        break;
                                                    case "保存":
                                                        sharePopup.dismiss();
                                                        sharePopup = null;
                                                        // On Android 10 and later the QR image is fetched
                                                        // without requesting storage permission; older
                                                        // versions go through ensureStoragePermission first.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                            fetchQrCodeAndSave();
                                                        } else {
                                                            ensureStoragePermission();
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissLoading();
                                        ToastUtils.show("分享失败，请重试");
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                });
    }

    private void ensureStoragePermission() {
        // Requests the storage permission group only when it is missing; when already granted it
        // goes straight to the download.
        if (!AndPermission.hasPermissions(hostActivity, com.yanzhenjie.permission.Permission.Group.STORAGE)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(com.yanzhenjie.permission.Permission.Group.STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            fetchQrCodeAndSave();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        // A denial ends the save flow with no message.
                        @Override
                        public void onAction(List<String> data) {
                        }
                    })
                    .start();
        } else {
            fetchQrCodeAndSave();
        }
    }

    private void fetchQrCodeAndSave() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().downloadMyCard()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BusinessCardQRCodeDataBean>() {
                    @Override
                    public void onSuccess(BusinessCardQRCodeDataBean data) {
                        // Reset before loading, so a bitmap from an earlier download cannot count
                        // as ready.
                        qrCodeReady = false;
                        Glide.with(hostActivity)
                                .asBitmap()
                                .load(data.img)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // Only this callback marks the QR image as ready, and
                                        // saveBitmap checks the flag before writing.
                                        qrCodeReady = true;

                                        // Dismissing the loader and saving are posted to the UI
                                        // thread, so they run there whichever thread delivers the
                                        // callback.
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoading();
                                                saveBitmap(bitmap);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable placeholder) {
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoading();
                                                ToastUtils.show("加载失败，请重试");
                                            }
                                        });
                                    }
                                });

                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        // Same error rule as the other requests: 3xx codes show the server
                        // message, everything else a generic retry prompt.
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                if (code >= 300 && code < 400) {
                                    ToastUtils.show(message);
                                } else {
                                    ToastUtils.show("请求失败，请重试");
                                }
                            }
                        });
                    }
                }));
    }

    private void saveBitmap(Bitmap bitmap) {
        // A null bitmap or a load that never completed both end in the same failure toast, and
        // nothing is written.
        if (bitmap == null || !qrCodeReady) {
            ToastUtils.show("保存失败，请重试");
            return;
        }
        // The toast depends only on the boolean that BitmapUtils.saveToGallery returns.
        boolean saved = BitmapUtils.saveToGallery(hostActivity, bitmap);
        if (saved) {
            ToastUtils.show("保存成功");
        } else {
            ToastUtils.show("保存失败，请重试");
        }
    }


    public void insertContact(String name, String phone, String company, String department, String position) {
        // ACTION_INSERT on the contacts URI opens the system editor with these fields filled in;
        // nothing is stored until the user confirms there.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        String departmentAndPosition = "";
        // Unlike the header text, both parts are joined with no separator, so "Sales" and "Lead"
        // give "SalesLead". With only one part present, that part is used, and with neither the
        // job title is an empty string.
        if (!StringUtils.isEmpty(department) && !StringUtils.isEmpty(position)) {
            departmentAndPosition = department + position;
        } else {
            if (!StringUtils.isEmpty(department)) {
                departmentAndPosition = department;
            }
            if (!StringUtils.isEmpty(position)) {
                departmentAndPosition = position;
            }
        }
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, departmentAndPosition);
        // Started from the fragment, so the result, if any, would be delivered to this fragment.
        startActivity(intent);
    }


    private void callPhone(final String phone) {
        // Requests CALL_PHONE at runtime; the dialer opens only on grant, and a denial does
        // nothing.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // dialPhone opens the dialer with the number prefilled.
                        dialPhone(phone);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                })
                .start();

    }

    public void dialPhone(String phone) {
        // The raw string becomes a tel: URI, so "12345" becomes tel:12345; a null phone yields the
        // text "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Returns the flag that only setReady changes; updateThemeColors reapplies bar colors while it
     * is false.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
