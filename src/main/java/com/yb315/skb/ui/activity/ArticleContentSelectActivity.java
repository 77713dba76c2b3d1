/*
 * Offers three ways to create shared content (template, link, text with images) and three help
 * links. initData sets up the title bar and starts getHelpData, which stores the server's help
 * articles in helpData. Each help tap opens the article's name and URL in CommonAWebActivity, or
 * shows a toast when that article has not loaded. The three create taps open their editors
 * straight away, without waiting for the help data.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.HelpDataBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.utils.RxSchedulers;

/**
 * 选择内容添加分享
 */

public class ArticleContentSelectActivity extends BaseActivity {

    /**
     * Null until the help request succeeds, and stays null if it fails; every help tap checks
     * this.
     */
    private HelpDataBean helpData;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ArticleContentSelectActivity.class));
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("新增分享内容", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getHelpData();
    }

    /**
     * All six ids are handled by this one method, which tells them apart by the clicked view's id.
     */
    @OnClick({R.id.ly_model, R.id.ly_link_share, R.id.ly_txt_img_share, R.id.tv_model_help, R.id.tv_link_help, R.id.tv_pic_txt_help})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_model:
                AriticleSelectModelActivity.launch(this);
                break;
            case R.id.ly_link_share:
                AddOrEditLinkActivity.launch(this, 0);
                break;
            case R.id.ly_txt_img_share:
                AddOrEditContentActivity.start(this, 1);
                break;
            case R.id.tv_model_help:
                // The null check covers a request that is still running, one that failed, and a
                // reply that has no article for this entry.
                if (helpData == null || helpData.help_article3 == null) {
                    ToastUtils.show("帮助数据未加载成功");
                    return;
                }
                // Template help uses help_article3, link help uses help_article2, and
                // text-and-image help uses help_article1.
                CommonAWebActivity.start(this, helpData.help_article3.name, helpData.help_article3.url);
                break;
            case R.id.tv_link_help:
                if (helpData == null || helpData.help_article2 == null) {
                    ToastUtils.show("帮助数据未加载成功");
                    return;
                }
                CommonAWebActivity.start(this, helpData.help_article2.name, helpData.help_article2.url);
                break;
            case R.id.tv_pic_txt_help:
                if (helpData == null || helpData.help_article1 == null) {
                    ToastUtils.show("帮助数据未加载成功");
                    return;
                }
                CommonAWebActivity.start(this, helpData.help_article1.name, helpData.help_article1.url);
                break;
        }
    }

    private void getHelpData() {
        // The request is made once, when the activity starts.
        addDisposable(RetrofitClient.getInstance().getService().getHelpArticle(1)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<HelpDataBean>() {
                    @Override
                    public void onSuccess(HelpDataBean info) {
                        // dismissLoading is called in both callbacks.
                        dismissLoading();
                        helpData = info;
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        dismissLoading();
                        // A 3xx code shows the server's own message; any other code shows the
                        // generic retry text.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(errorMsg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_content_select;
    }

}
