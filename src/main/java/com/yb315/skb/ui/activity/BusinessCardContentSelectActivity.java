/*
 * Entry screen for making a company introduction. It offers a button that opens the content editor
 * and a link to a help article. At start it fetches help article 2 into helpData. The help click
 * opens that article in a web page once the fetch has succeeded, and shows a toast otherwise.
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

public class BusinessCardContentSelectActivity extends BaseActivity {






    /**
     * Null until loadHelpData succeeds, and stays null if the fetch fails.
     */
    private HelpDataBean helpData;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BusinessCardContentSelectActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card_content_select;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("制作公司介绍", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadHelpData();
    }


/**
 * Wired to both views by the ViewBinding class, which passes clicks through a debouncing listener.
 */
@OnClick({R.id.ly_txt_img_share, R.id.tv_pic_txt_help})
void onClick(View view) {
        switch (view.getId()) {
        case R.id.ly_txt_img_share:
        // Passes 2 to the editor.
        AddOrEditContentActivity.start(BusinessCardContentSelectActivity.this, 2);
        break;
        case R.id.tv_pic_txt_help:
        // Before the fetch finishes, or after it fails, the click shows a toast instead of opening
        // a page.
        if (helpData != null && helpData.help_article1 != null) {
        CommonAWebActivity.start(BusinessCardContentSelectActivity.this, helpData.help_article1.name, helpData.help_article1.url);
        } else {
        ToastUtils.show("帮助数据未加载成功");
        }
        break;
        default:
        break;
        }
        }

private void loadHelpData() {
        // Fetches help article 2; the Disposable goes to the base class through addDisposable.
        addDisposable(RetrofitClient.getInstance().getService().getHelpArticle(2)
        .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<HelpDataBean>() {
@Override
public void onSuccess(HelpDataBean helpDataBean) {
        dismissLoading();
        helpData = helpDataBean;
        }

@Override
public void onError(int statusCode, String errorMsg) {
        dismissLoading();
        // A 3xx status shows the server's message, and any other status gets a generic retry
        // message.
        if (statusCode >= 300 && statusCode < 400) {
        ToastUtils.show(errorMsg);
        } else {
        ToastUtils.show("请求失败，请重试");
        }
        }
        }));
        }
        }
