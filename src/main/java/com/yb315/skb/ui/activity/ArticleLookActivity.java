/*
 * Shows an article in a web fragment, with share and reuse buttons whose visibility, like the URL,
 * id and title, comes from the intent extras written by start. initData reads the extras and adds
 * the fragment, and both the back icon and the back key forward to the fragment first. Sharing
 * fetches share data for the article, loads its logo as a bitmap with Glide, compresses it to
 * bytes on an io thread, and then opens a share picker that sends a WeChat webpage message to a
 * chat or the timeline. shareDialog holds the open picker across these steps.
 */
package com.yb315.skb.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.ShareBean;
import com.yb315.skb.utils.BitmapUtils;
import com.yb315.skb.utils.RxSchedulers;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.ShareSelectPopupView;
import com.yb315.skb.ui.fragment.CommonAWebFragment;
import com.yb315.skb.wxapi.WxApiHelper;

public class ArticleLookActivity extends BaseActivity {

    private Fragment currentFragment;
    private CommonAWebFragment webFragment;
    @BindView(R.id.bt_share)
    Button bt_share;
    @BindView(R.id.bt_reuse)
    Button bt_reuse;

    /**
     * Defaults that initData replaces with intent extras; reuse defaults to hidden and share to
     * shown, matching the getBooleanExtra defaults.
     */
    private String url = "";
    private int articleId;
    private String title = "";
    private boolean isAllowReuse = false;
    private boolean isAllowShare = true;
    private ShareSelectPopupView shareDialog;

    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void start(Context context, int id,String url,String title,boolean isAllowReuse,boolean isAllowShare) {
        Intent intent = new Intent(context, ArticleLookActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_AID", id);
        intent.putExtra("EXTRA_TITLE_NAME", title);
        intent.putExtra("EXTRA_IS_ALLOW_REUSE", isAllowReuse);
        intent.putExtra("EXTRA_IS_ALLOW_SHARE", isAllowShare);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_look;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF)
                .statusBarDarkFont(true);
        // Below API 23, where the platform cannot draw dark status bar icons, the bar is given 0.3
        // alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.barAlpha(0.3f);
        }
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only hands the back action to the fragment and does not finish the
                // activity itself.
                if (webFragment != null) {
                    webFragment.back();
                }
            }
        });
        Intent intent = getIntent();
        url = intent.getStringExtra("EXTRA_URL");
        // A missing id falls back to 0, which is then sent with share and reuse requests.
        articleId = intent.getIntExtra("EXTRA_AID", 0);
        title = intent.getStringExtra("EXTRA_TITLE_NAME");
        isAllowReuse = intent.getBooleanExtra("EXTRA_IS_ALLOW_REUSE",false);
        isAllowShare = intent.getBooleanExtra("EXTRA_IS_ALLOW_SHARE",true);

        // A null or empty title is shown as an empty string.
        setTitleAndBack(StringUtils.isEmpty(title) ? "" : title,false);
        bt_share.setVisibility(isAllowShare? View.VISIBLE:View.GONE);
        bt_reuse.setVisibility(isAllowReuse? View.VISIBLE:View.GONE);

        showWebFragment();
        isActivityTranslucent();
    }

    private void showWebFragment() {
        // The fragment is created once and reused if showWebFragment runs again.
        if (webFragment == null) {
            webFragment = CommonAWebFragment.newInstance(url);
        }
        switchFragment(webFragment);
    }

    private void isActivityTranslucent() {

    }

    /**
     * Adds the fragment into frameLayout and records it as currentFragment;
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, targetFragment).commitAllowingStateLoss();
        currentFragment = targetFragment;
    }

    @OnClick({R.id.bt_share, R.id.bt_reuse})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_share:
                requestShare(articleId);
                break;
            case R.id.bt_reuse:
                // Reuse opens the editor in reuse mode for this article and closes this screen.
                AddOrEditContentActivity.startReuseArticle(this,articleId);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back action first, then the activity handles back as usual.
        if (webFragment != null){
            webFragment.back();
        }
        super.onBackPressed();
    }

    /**
     * Shows loading, then asks the server for share data; on success showSharePopup dismisses the
     * loading indicator once the picker is ready, and on failure it is dismissed here with the
     * usual 300–399 message rule.
     */
    private void requestShare(int articleId) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().shareArticle(articleId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ShareBean>() {
                    @Override
                    public void onSuccess(ShareBean shareBean) {
                        showSharePopup(shareBean);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        }else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void showSharePopup(final ShareBean shareBean) {
        // If the picker is already open, this call closes it and stops, so a second share request
        // toggles the picker off.
        if (shareDialog != null && shareDialog.isShow()) {
            shareDialog.dismiss();
            shareDialog = null;
            dismissLoading();
            return;
        }
        // The logo is fetched as a bitmap to serve as the share thumbnail; if it fails to load,
        // the error toast is shown and no picker appears.
        Glide.with(this)
                .asBitmap()
                .load(shareBean.logo)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        //转成byte数组
                        Observable.create(new ObservableOnSubscribe<byte[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                                // compressToBytes runs on Schedulers.io because of subscribeOn,
                                // which applies to the source wherever it is placed; observeOn
                                // delivers the bytes on the main thread, where the picker is
                                // built.
                                e.onNext(BitmapUtils.compressToBytes(bitmap,32));
                                e.onComplete();
                            }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Observer<byte[]>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(final byte[] bytes) {
                                dismissLoading();
                                // The picker cannot be closed by tapping outside it.
                                shareDialog = (ShareSelectPopupView) new XPopup.Builder(ArticleLookActivity.this)
                                        .dismissOnTouchOutside(false)
                                        .asCustom(new ShareSelectPopupView(ArticleLookActivity.this,true))
                                        .show();
                                shareDialog.setOnShareSelectListener(new ShareSelectPopupView.OnShareSelectListener() {
                                    @Override
                                    public void onShareSelected(String type) {
                                        // "微信" shares to a chat session and "朋友圈" to the timeline;
                                        // any other value is ignored and the picker stays open.
                                        switch (type) {
                                            case "微信":
                                                // The picker is closed and its reference cleared
                                                // before sending, so the next share request opens a
                                                // fresh picker instead of toggling.
                                                shareDialog.dismiss();
                                                shareDialog = null;
                                                WxApiHelper.getInstance().shareWebpage(shareBean.url,
                                                        shareBean.title,
                                                        shareBean.content,
                                                        bytes,
                                                        SendMessageToWX.Req.WXSceneSession);
                                                break;
                                            case "朋友圈":
                                                shareDialog.dismiss();
                                                shareDialog = null;
                                                WxApiHelper.getInstance().shareWebpage(shareBean.url,
                                                        shareBean.title,
                                                        shareBean.content,
                                                        bytes,
                                                        SendMessageToWX.Req.WXSceneTimeline);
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

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        dismissLoading();
                        ToastUtils.show("获取分享数据失败，请重试");
                    }
                });
    }
}
