/*
 * Previews a card skin template at full screen width. start passes a BusinessCardSkinBean in the
 * intent. initData reads it back, sizes iv_model to the screen width with the template's
 * height-to-width ratio, then loads tpl_img into it with a gray placeholder. With no skin in the
 * intent the page shows only the title bar.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BusinessCardSkinBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.image.ImageLoader;

/**
 * @description: 皮肤预览
 **/
public class BusinessCardSkinPreviewActivity extends BaseActivity {

    @BindView(R.id.iv_model)
    ImageView iv_model;

    private BusinessCardSkinBean skin;

    public static void start(Context context, BusinessCardSkinBean skin) {
        Intent intent = new Intent(context, BusinessCardSkinPreviewActivity.class);
        intent.putExtra("", skin);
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
        setTitleAndBack("模板预览", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        skin = getIntent().getParcelableExtra("");
        if (skin != null) {
            //图片宽度充满屏幕宽度，等比例变化
            int screenWidth = DensityUtils.getScreenWidth(this);
            // Cast to double so integer division does not truncate; e.g. a 750×1334 template on a
            // 1080-pixel-wide screen gives ratio 1.7787 and a height of (int)(1080×1.7787) = 1920.
            double ratio = (double) skin.tpl_img_h / (double) skin.tpl_img_w;
            // These params suit a FrameLayout parent and are set before loading, so the
            // placeholder already fills the final size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * ratio));
            iv_model.setLayoutParams(params);

            ImageLoader.getInstance().loadWithPlaceholder(this, iv_model, skin.tpl_img, R.color.gray_D1D1D1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_skin_preview;
    }
}
