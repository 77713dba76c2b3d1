/*
 * Hosts the app's four main tabs in one frame layout. A fragment is created the first time its tab
 * is chosen and kept afterwards; switching hides the current fragment and adds or shows the chosen
 * one. Each radio-group selection also calls that fragment's loadDataIfNeeded and updates the
 * business-card fragment's ready flag. A listener on the shared registry handles action 2 by
 * returning to LoginActivity, and update payloads by opening UpdateActivity. On start it checks
 * for a new version at most once every 12 hours, and back closes all activities only when two
 * presses come within two seconds.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.hyphenate.easeui.HMSPushHelper;
import com.yb315.skb.R;
import com.yb315.skb.activity.ActivityStack;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.UpdateInfoBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.lib_base.config.AppSettings;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.fragment.BusinessCardFragment;
import com.yb315.skb.ui.fragment.FindFragment;
import com.yb315.skb.ui.fragment.HomeFragment;
import com.yb315.skb.ui.fragment.MyFragment;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    @BindView(R.id.rb_home)
    RadioButton mHomeRb;
    @BindView(R.id.rb_business_card)
    RadioButton mBusinessCardRb;
    @BindView(R.id.rb_find)
    RadioButton mFindRb;
    @BindView(R.id.rb_my)
    RadioButton mMyRb;

    private Fragment currentFragment;
    private HomeFragment homeFragment;
    private BusinessCardFragment businessCardFragment;
    private FindFragment findFragment;
    private MyFragment myFragment;

    private ListenerRegistry<ArticleChangeListener> eventCenter;
    private ArticleChangeListener eventListener = new ArticleChangeListener() {
        @Override
        public void onAction(final int action) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case 2:
                            LoginActivity.start(MainActivity.this);
                            ActivityStack.getInstance().finishActivitiesExcept(LoginActivity.class);
                            break;
                    }
                }
            });
        }

        @Override
        public void onUpdateInfo(String info) {
            final UpdateInfoBean bean = new Gson().fromJson(info, UpdateInfoBean.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    UpdateActivity.start(MainActivity.this, "1", bean.data.download_url, bean.data.version_msg, bean.data.app_size);
                }
            });
        }
    };
    /**
     * Created on the main thread along with the activity, so runnables that checkUpdate posts with
     * a delay run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy.
        eventCenter = ListenerRegistry.getInstance();
        eventCenter.register(eventListener);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Home is added first so that currentFragment is set before any switch. When checking the
        // home button changes the group's state, onCheckedChanged runs; switchFragment finds home
        // already current, so only loadDataIfNeeded runs.
        initDefaultFragment();
        mHomeRb.setChecked(true);
        checkUpdate();
        HMSPushHelper.getInstance().getHMSToken(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventCenter.unregister(eventListener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                if (homeFragment == null) {
                    homeFragment = (HomeFragment) HomeFragment.instantiate(this, HomeFragment.class.getName());
                }
                switchFragment(homeFragment);
                homeFragment.loadDataIfNeeded();
                // The business-card fragment is marked ready whenever another tab is chosen, and
                // not ready while its own tab is shown. It is skipped if it has never been
                // created.
                if (businessCardFragment != null) {
                    businessCardFragment.setReady(true);
                }
                break;
            case R.id.rb_business_card:
                if (businessCardFragment == null) {
                    businessCardFragment = (BusinessCardFragment) BusinessCardFragment.instantiate(
                            this, BusinessCardFragment.class.getName());
                }
                switchFragment(businessCardFragment);
                businessCardFragment.loadDataIfNeeded();
                if (businessCardFragment != null) {
                    businessCardFragment.setReady(false);
                }
                break;
            case R.id.rb_find:
                if (findFragment == null) {
                    findFragment = (FindFragment) FindFragment.instantiate(this, FindFragment.class.getName());
                }
                switchFragment(findFragment);
                findFragment.loadDataIfNeeded();
                if (businessCardFragment != null) {
                    businessCardFragment.setReady(true);
                }
                break;
            case R.id.rb_my:
                if (myFragment == null) {
                    myFragment = (MyFragment) MyFragment.instantiate(this, MyFragment.class.getName());
                }
                switchFragment(myFragment);
                myFragment.loadDataIfNeeded();
                if (businessCardFragment != null) {
                    businessCardFragment.setReady(true);
                }
                break;
        }
    }

    private void initDefaultFragment() {
        if (homeFragment == null) {
            homeFragment = (HomeFragment) HomeFragment.instantiate(this, HomeFragment.class.getName());
        }
        addFragment(homeFragment);
    }

    private void addFragment(Fragment fragment) {
        // commitNow applies the transaction at once, so isAdded() is accurate when switchFragment
        // runs next.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commitNow();
        currentFragment = fragment;
    }

    public void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Choosing the tab already shown does nothing. Otherwise the current fragment is hidden
        // rather than removed, so it keeps its state.
        if (currentFragment != fragment) {
            if (!fragment.isAdded()) { // 如果当前fragment未被加载，则加载到Activity中
                ft.hide(currentFragment).add(R.id.frameLayout, fragment).commitNow();
            } else { // 隐藏当前的fragment，显示下一个
                ft.hide(currentFragment).show(fragment).commitNow();
            }
            currentFragment = fragment;
        }
    }

    // 按键响应，监听返回键
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 2秒内按两次back键即退出
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(R.string.main_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().finishAll();
            }
            // Back is consumed in both branches, so the default back handling never finishes just
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void checkUpdate() {
        // 1000 * 60 * 60 * 12 is 43,200,000 ms, or 12 hours. The timestamp is saved before the
        // request, so a failed or ignored check still waits the full interval.
        if (System.currentTimeMillis() - AppSettings.getLastCheckUpdateTime() > 1000 * 60 * 60 * 12) {
            AppSettings.setLastCheckUpdateTime(System.currentTimeMillis());
            addDisposable(RetrofitClient.getInstance().getService().checkVersion()
                    .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<UpdateInfoBean>() {
                        @Override
                        public void onSuccess(final UpdateInfoBean bean) {
                            // Only code 502 opens the update screen, 500 ms later through the
                            // handler. Code 500 and any other code do nothing, and onError shows
                            // nothing.
                            switch (bean.code) {
                                case 500:
                                    break;
                                case 502:
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            UpdateActivity.start(MainActivity.this, "0", bean.data.download_url, bean.data.version_msg, bean.data.app_size);
                                        }
                                    }, 500);
                                    break;
                            }
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    }));
        }
    }
}
