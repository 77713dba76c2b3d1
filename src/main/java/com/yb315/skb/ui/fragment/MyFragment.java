/*
 * Shows the signed-in user's profile page and runs its actions: sharing the app, saving a QR code,
 * applying as an agent, and logging out. Profile fields are kept in the inherited account object,
 * and refreshUserInfo copies them onto the views. The network calls (loadDataIfNeeded, applyAgent)
 * update account, save it, then call refreshUserInfo. Sharing runs in a chain: shareApp fetches
 * the share data, showShareDialog loads and compresses the logo, showSharePopup lets the user pick
 * a target, and the save choice runs through loadQrCodeWithPermission or loadQrCodeBitmap into
 * saveBitmap. Logout ends the same way on success and on error: it clears the stored account and
 * leaves for the login screen.
 */
package com.yb315.skb.ui.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yb315.skb.R;
import com.yb315.skb.activity.ActivityStack;
import com.yb315.skb.base.App;
import com.yb315.skb.base.BaseLazyFragment;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.MyInfoBean;
import com.yb315.skb.bean.ShareBean;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.lib_base.config.AppConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.BonusActivity;
import com.yb315.skb.ui.activity.CommonAWebActivity;
import com.yb315.skb.ui.activity.LoginActivity;
import com.yb315.skb.ui.activity.MyVipActivity;
import com.yb315.skb.ui.dialog.ContentCenterPopup;
import com.yb315.skb.ui.dialog.ShareSelectPopupView;
import com.yb315.skb.utils.BitmapUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.image.ImageLoader;
import com.yb315.skb.wxapi.WxApiHelper;

import java.util.List;

/**
 * @description:用户个人中心
 */
public class MyFragment extends BaseLazyFragment {

    @BindView(R.id.rv_header)
    RoundedImageView rv_header;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_tel)
    TextView tv_tel;
    @BindView(R.id.tv_agent_level)
    TextView tv_agent_level;
    @BindView(R.id.tv_vip)
    TextView tv_vip;
    @BindView(R.id.tv_all_bonus)
    TextView tv_all_bonus;
    @BindView(R.id.ly_apply)
    LinearLayout ly_apply;
    @BindView(R.id.tv_protocol)
    TextView tv_protocol;

    /**
     * Set to false before each QR code download and to true only when Glide delivers the bitmap;
     * saveBitmap saves nothing unless it is true.
     */
    private boolean qrCodeLoaded;
    /**
     * Holds the share popup while it is open and is set back to null wherever it is dismissed, so
     * showShareDialog can tell whether a popup is showing.
     */
    private ShareSelectPopupView shareSelectPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        setTitleAndBack("个人中心", false);
        // The right-hand title button only opens a confirmation dialog; logout itself runs from
        // the dialog's confirm callback.
        setRightTextAndClick("退出", R.color.white, v -> showLogoutDialog());
        // Fills the views from the stored account at once, so cached values show before any
        // request returns.
        refreshUserInfo();

        SpannableStringBuilder ssb = new SpannableStringBuilder("用户登录代表同意《用户协议与隐私政策》");
        // The prefix before the opening bracket is 8 characters and the whole text is 19, so the
        // clickable span covers indices 8 to 18, the 11 characters of the bracketed title.
        ssb.setSpan(new ProtocolSpan(0), 8, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView passes no touches to the span, so
        // ProtocolSpan.onClick would never run; the transparent highlight stops the pressed span
        // from being tinted.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
        tv_protocol.setText(ssb);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        initImmersionBar();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_448BFF).init();
    }

    @OnClick({R.id.ly_vip, R.id.ly_bonus, R.id.ly_share_app, R.id.ly_apply})
    void onClick(View view) {
        // Handles the four views wired in MyFragment_ViewBinding; each one opens a screen or
        // starts a request, and no case changes state here.
        switch (view.getId()) {
            case R.id.ly_vip:
                MyVipActivity.startActivity(hostActivity);
                break;
            case R.id.ly_bonus:
                BonusActivity.start(hostActivity);
                break;
            case R.id.ly_share_app:
                shareApp();
                break;
            case R.id.ly_apply:
                applyAgent();
                break;
        }
    }

    /**
     * Copies every returned field into account and saves it before refreshing, so
     * refreshUserInfo reads the new values.
     */
    public void loadDataIfNeeded() {
        addDisposable(RetrofitClient.getInstance().getService().getMyInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<MyInfoBean>() {
                    @Override
                    public void onSuccess(MyInfoBean res) {
                        dismissLoading();
                        account.setTel(res.user_tel);
                        account.setWxNickName(res.user_wxnickname);
                        account.setAvatar(res.user_avatar);
                        account.setGender(res.user_gender);
                        account.setVipType(res.user_vip_type);
                        account.setVipEnd(res.user_vip_ed);
                        account.setIsVip(res.is_vip);
                        account.setIsApply(res.user_is_apply);
                        account.setWalletMoney(res.user_wallet_money);
                        account.setAllBonus(res.user_all_bonus);
                        account.setAuthNumAll(res.auth_num_all);
                        account.setAuthNumOpen(res.auth_num_open);
                        account.setAuthNumRes(res.auth_num_res);
                        account.save();

                        // agent_level is not stored in account, so this label is set only
                        // here and hidden when the value is empty.
                        if (!StringUtils.isEmpty(res.agent_level)) {
                            tv_agent_level.setVisibility(View.VISIBLE);
                            tv_agent_level.setText(res.agent_level);
                        } else {
                            tv_agent_level.setVisibility(View.GONE);
                        }
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        // Only error codes from 300 to 399 show the server message; any other
                        // failure of this refresh passes silently and leaves the cached values on
                        // screen.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        }
                    }
                }));
    }

    private void refreshUserInfo() {
        // Shows the gray placeholder colour until the stored avatar URL has loaded.
        ImageLoader.getInstance().loadWithPlaceholder(getActivity(), rv_header, account.getAvatar(), R.color.gray_D1D1D1);
        tv_name.setText(account.getWxNickName());
        tv_tel.setText(account.getTel());
        tv_vip.setText(account.getVipEnd());
        // The stored bonus value is put inside the fixed label text, so a value of 12.5 shows as
        // 累计分红12.5元.
        tv_all_bonus.setText("累计分红" + account.getAllBonus() + "元");

        // Only an isApply value of exactly 1 hides the apply row; 0 or any other value keeps it
        // visible.
        ly_apply.setVisibility(account.getIsApply() == 1 ? View.GONE : View.VISIBLE);
    }

    private void shareApp() {
        // The success path does not close this loading indicator: it stays up until the logo has
        // been loaded and compressed, and showSharePopup or one of the failure callbacks closes
        // it.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().sharePromotePage()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ShareBean>() {
                    @Override
                    public void onSuccess(ShareBean shareBean) {
                        showShareDialog(shareBean);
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

    private void showShareDialog(ShareBean shareBean) {
        // Works as a toggle: with no popup showing it starts the logo load, and if one is already
        // showing it closes it instead of opening a second.
        if (shareSelectPopup == null || !shareSelectPopup.isShow()) {
            Glide.with(hostActivity).asBitmap().load(shareBean.logo).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    //缩略图压缩
                    Observable.create(new ObservableOnSubscribe<byte[]>() {
                        @Override
                        public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                            // Compresses the logo bitmap to a byte array, passing 32 to
                            // BitmapUtils, because the share call takes the thumbnail as bytes
                            // rather than as a Bitmap.
                            emitter.onNext(BitmapUtils.compressToBytes(resource, 32));
                            emitter.onComplete();
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<byte[]>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(byte[] logo) {
                            showSharePopup(shareBean, logo);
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

                @Override
                public void onLoadFailed(Drawable drawable) {
                    dismissLoading();
                    ToastUtils.show("获取分享数据失败，请重试");
                }
            });
        } else {
            shareSelectPopup.dismiss();
            shareSelectPopup = null;
        }
    }

    private void showSharePopup(ShareBean shareBean, byte[] logo) {
        dismissLoading();
        // Touching outside does not close the popup, so it closes only through one of the options
        // below.
        shareSelectPopup = (ShareSelectPopupView) new com.lxj.xpopup.XPopup.Builder(hostActivity)
                .dismissOnTouchOutside(false).asCustom(new ShareSelectPopupView(hostActivity, false)).show();
        // Each branch dismisses the popup and clears the field before acting, so the field is null
        // again once any option is picked.
        shareSelectPopup.setOnShareSelectListener(type -> {
            switch (type) {
                case "微信":
                    //分享微信好友
                    shareSelectPopup.dismiss();
                    shareSelectPopup = null;
                    // Both WeChat choices send the same page, title, text and thumbnail; only the
                    // scene differs: a chat with a friend here, the timeline in the next branch.
                    WxApiHelper.getInstance().shareWebpage(shareBean.url,
                            shareBean.title, shareBean.content, logo, SendMessageToWX.Req.WXSceneSession);
                    break;
                case "朋友圈":
                    //分享微信朋友圈
                    shareSelectPopup.dismiss();
                    shareSelectPopup = null;
                    WxApiHelper.getInstance().shareWebpage(shareBean.url,
                            shareBean.title, shareBean.content, logo, SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case "保存":
                    //保存推广二维码
                    shareSelectPopup.dismiss();
                    shareSelectPopup = null;
                    // From Android Q onward the image is saved with no storage permission check;
                    // older versions ask for the permission first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        loadQrCodeBitmap(shareBean.qrcode_url);
                    } else {
                        //先校验读写权限
                        loadQrCodeWithPermission(shareBean.qrcode_url);
                    }
                    break;
            }
        });
    }

    private void loadQrCodeWithPermission(String qrCodeUrl) {
        // If the storage group is already granted, the download starts at once; otherwise it
        // starts only from the granted callback, and a denial does nothing.
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(hostActivity, com.yanzhenjie.permission.Permission.Group.STORAGE)) {
            com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(com.yanzhenjie.permission.Permission.Group.STORAGE)
                    .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    //保存二维码图片
                    loadQrCodeBitmap(qrCodeUrl);
                }
            }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    //用户拒绝了权限
                }
            }).start();
        } else {
            //保存二维码图片
            loadQrCodeBitmap(qrCodeUrl);
        }
    }

    private void loadQrCodeBitmap(String qrCodeUrl) {
        showLoading();
        // Reset before the request so a flag left over from an earlier download cannot let
        // saveBitmap run.
        qrCodeLoaded = false;
        Glide.with(hostActivity).asBitmap().load(qrCodeUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                qrCodeLoaded = true;
                // The loading dialog and the save with its toasts run through runOnUiThread so
                // these view and UI calls happen on the main thread.
                hostActivity.runOnUiThread(() -> {
                    dismissLoading();
                    saveBitmap(resource);
                });
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                hostActivity.runOnUiThread(() -> {
                    dismissLoading();
                    ToastUtils.show("加载失败，请重试");
                });
            }
        });
    }

    //保存二维码图片
    private void saveBitmap(Bitmap bitmap) {
        // Saves only when the bitmap is non-null and the current download has finished;
        // saveToGallery's boolean result picks which toast is shown.
        if (bitmap != null && qrCodeLoaded) {
            if (BitmapUtils.saveToGallery(hostActivity, bitmap)) {
                ToastUtils.show("保存成功");
            } else {
                ToastUtils.show("保存失败，请重试");
            }
        } else {
            ToastUtils.show("保存失败，请重试");
        }
    }

    private void applyAgent() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().setApply()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean applyBean) {
                        dismissLoading();
                        ToastUtils.show(applyBean.msg);

                        // After the request succeeds, the applied state is written and saved
                        // locally, and refreshUserInfo then hides the apply row with no new
                        // profile request.
                        account.setIsApply(1);
                        account.save();
                        refreshUserInfo();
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

    private void showLogoutDialog() {
        // The confirm callback calls logout; cancel just closes the dialog with nothing changed.
        ContentCenterPopup popup = new ContentCenterPopup(hostActivity, "退出账户", "您确定退出账户？");
        popup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                logout();
            }

            @Override
            public void onCancel() {

            }
        });
        new com.lxj.xpopup.XPopup.Builder(hostActivity).asCustom(popup).show();
    }

    private void logout() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().logout()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean applyBean) {
                        dismissLoading();
                        ToastUtils.show(applyBean.msg);
                        clearUserCache();
                        LoginActivity.start(hostActivity);
                        // The login screen is started before the other activities are finished, so
                        // excluding LoginActivity keeps the new screen while the rest of the stack
                        // is closed.
                        ActivityStack.getInstance().finishActivitiesExcept(LoginActivity.class);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed logout request is handled like a success: the local account is
                        // still cleared and the user is sent to login, so the user can always
                        // leave.
                        dismissLoading();
                        ToastUtils.show("退出登录成功");
                        clearUserCache();
                        LoginActivity.start(hostActivity);
                        ActivityStack.getInstance().finishActivitiesExcept(LoginActivity.class);
                    }
                }));
    }

    //清除本地账号缓存
    private void clearUserCache() {
        // This local variable hides the fragment's account field and is fetched again from
        // AccountManager; the null check covers the case where no default account is stored.
        Account account = AccountManager.getInstance(App.getAppContext()).getDefaultAccount();
        if (account != null) {
            AccountManager.getInstance(App.getAppContext()).removeAccount(account);
        }
    }

    /**
     * A clickable span whose type picks the page it opens; only type 0 opens a page, the user
     * agreement web page, and any other value ignores the click.
     */
    private class ProtocolSpan extends ClickableSpan {

        private int type;

        public ProtocolSpan(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (type == 0) {
                CommonAWebActivity.start(hostActivity, "用户协议与隐私政策",
                        AppConstants.baseUrl + "h5/StaticPage/slas.html");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default underline is never applied; the span
            // gets a fixed colour and transparent backgrounds instead.
            ds.bgColor = Color.TRANSPARENT;
            ds.linkColor = Color.TRANSPARENT;
            ds.setColor(getResources().getColor(R.color.color_448BFF));
        }
    }
}
