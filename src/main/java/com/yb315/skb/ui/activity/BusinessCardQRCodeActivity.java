/*
 * Shows a business card's QR code image and lets the user save it to the gallery. start packs a
 * BusinessCardDataBean into the intent, and initData reads it back, sets up the title bar with
 * back and save actions, and calls loadQrCode. loadQrCode fetches cardData.wx_arcode with Glide
 * into iv_qr_code and sets qrLoaded on success. The save action saves at once on Android 10 and up
 * or first asks for storage permission. saveQrCode refuses to write until qrLoaded is true and the
 * view holds a drawable.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BusinessCardDataBean;
import com.yb315.skb.utils.BitmapUtils;

import java.util.List;

/**
 * @description: 二维码页
 **/
public class BusinessCardQRCodeActivity extends BaseActivity {

    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;


    private BusinessCardDataBean cardData;
    /**
     * Shared between the Glide callback and saveQrCode; it stays false until onResourceReady, so a
     * save tapped during loading or after a failure is rejected.
     */
    private boolean qrLoaded;//二维码图片是否加载成功

    public static void start(Context context, BusinessCardDataBean data) {
        Intent intent = new Intent(context, BusinessCardQRCodeActivity.class);
        // The extra key here must match the one read in initData, or cardData will be null and
        // nothing loads.
        intent.putExtra("EXTRA_BUSINESS_CARD_DATA", data);
        context.startActivity(intent);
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
        setTitleAndBack("二维码", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightTextAndClick("保存", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 29 (Q) the save skips the storage permission request; below that
                // saveWithPermission asks for it first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //Android10 就不需要权限了
                    saveQrCode();
                } else {
                    saveWithPermission();
                }
            }
        });
        // Read after the title bar is set up but before loadQrCode, which does nothing when this
        // is null, leaving the page blank with no loading dialog.
        cardData = getIntent().getParcelableExtra("EXTRA_BUSINESS_CARD_DATA");

        //加载二维码
        loadQrCode();
    }

    private void loadQrCode() {
        if (cardData != null) {
            // Reset before each load so a true left from an earlier image cannot allow saving
            // while a new request is in flight.
            qrLoaded = false;
            showLoading();
            Glide.with(this)
                    .asBitmap()
                    .load(cardData.wx_arcode)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            iv_qr_code.setImageBitmap(resource);
                            qrLoaded = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On failure qrLoaded stays false, so later saves show the failure
                            // toast instead of writing an image.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    ToastUtils.show("加载失败，请重试");
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 检查权限并保存二维码
     */
    private void saveWithPermission() {
        // When storage permission is already granted the request is skipped; if the user refuses,
        // nothing is saved and no toast is shown.
        if (!AndPermission.hasPermissions(BusinessCardQRCodeActivity.this, Permission.Group.STORAGE)) {
            AndPermission.with(BusinessCardQRCodeActivity.this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            saveQrCode();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {

                        }
                    })
                    .start();
        } else {
            saveQrCode();
        }
    }

    /**
     * 将名片二维码保存
     */
    private void saveQrCode() {
        Drawable drawable = iv_qr_code.getDrawable();
        // Both checks guard the cast below: the drawable is a BitmapDrawable once onResourceReady
        // has called setImageBitmap.
        if (drawable == null || !qrLoaded) {
            ToastUtils.show("保存失败，请重试");
            return;
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        // The boolean from saveToGallery alone picks which toast appears.
        boolean success = BitmapUtils.saveToGallery(this, bitmap);
        if (success) {
            ToastUtils.show("保存成功");
        } else {
            ToastUtils.show("保存失败，请重试");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_qrcode;
    }
}
