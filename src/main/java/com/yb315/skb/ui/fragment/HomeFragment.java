/*
 * Shows the home page: three text views with today's clicks, this month's clicks and today's new
 * target visitors, plus three rows that open the article content, analysis and share-customer
 * screens. loadDataIfNeeded fetches the current statistics and showStatistics writes them into the
 * views, which HomeFragment_ViewBinding binds along with the row clicks.
 */
package com.yb315.skb.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseLazyFragment;
import com.yb315.skb.bean.ArticleStatisticNowDataBean;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.activity.ArticleContentAnalysisManagerActivity;
import com.yb315.skb.ui.activity.ArticleContentManagerActivity;
import com.yb315.skb.ui.activity.ArticleShareCustomerManagerActivity;
import com.yb315.skb.utils.RxSchedulers;

/**
 * 首页
 */
public class HomeFragment extends BaseLazyFragment {
    @BindView(R.id.tv_today_num)
    TextView tv_today_num;

    @BindView(R.id.tv_month_num)
    TextView tv_month_num;

    @BindView(R.id.tv_today_customer_add_num)
    TextView tv_today_customer_add_num;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View rootView) {
        setTitleAndBack("首页", false);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The status bar colour is reapplied every time the fragment becomes visible.
        initStatusBar();
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_448BFF).init();
    }

    @OnClick({R.id.ly_share_content, R.id.ly_share_analysis, R.id.ly_share_customer_manager})
    void onClick(View view) {
        // Called by the debounced listeners that HomeFragment_ViewBinding attaches to the three
        // rows; the view id picks which screen opens.
        switch (view.getId()) {
            case R.id.ly_share_content:
                ArticleContentManagerActivity.start(hostActivity);
                break;
            case R.id.ly_share_analysis:
                ArticleContentAnalysisManagerActivity.start(hostActivity);
                break;
            case R.id.ly_share_customer_manager:
                ArticleShareCustomerManagerActivity.launch(hostActivity);
                break;
        }
    }

    public void loadDataIfNeeded() {
        // Loading shows only while both counts are GONE, that is, before showStatistics has run
        // once; later calls refresh silently.
        if (tv_today_num.getVisibility() == View.GONE && tv_month_num.getVisibility() == View.GONE) {//没有数据
            showLoading();
        }
        addDisposable(RetrofitClient.getInstance().getService().getStatisticNow()
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<ArticleStatisticNowDataBean>() {
                    @Override
                    public void onSuccess(ArticleStatisticNowDataBean data) {
                        dismissLoading();
                        showStatistics(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // Codes 300 to 399 show the callback's message; others show a generic
                        // retry prompt, and the views keep their previous state.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void showStatistics(ArticleStatisticNowDataBean analysisData) {
        // Making the views visible also stops the next load from showing the loading indicator.
        tv_today_num.setVisibility(View.VISIBLE);
        tv_month_num.setVisibility(View.VISIBLE);
        tv_today_customer_add_num.setVisibility(View.VISIBLE);

        // Counts are concatenated into fixed phrases; for example, today_num 12 gives 今日点击12人.
        tv_today_num.setText("今日点击" + analysisData.today_num + "人");
        tv_month_num.setText("本月点击" + analysisData.month_num + "人");
        tv_today_customer_add_num.setText("今日新增目标访客" + analysisData.today_add_customer_num + "人");
    }
}
