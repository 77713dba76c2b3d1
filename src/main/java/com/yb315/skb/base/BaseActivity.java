/*
 * Base class for screens. onCreate sets the layout from getLayoutId, looks up the optional toolbar
 * views by id, binds ButterKnife and then calls initView; onPostCreate loads the default account
 * and then calls initData, so views exist before data work starts. Toolbar helpers skip any view
 * the layout lacks. The class also keeps one loading dialog, collects Rx subscriptions that are
 * cleared on destroy, and forwards keyboard visibility to loaded BaseFragments. On Android 8.0 a
 * translucent activity has its orientation unlocked, and later orientation requests are dropped.
 */
package com.yb315.skb.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.weiget.loading.LoadingDialog;
import com.yb315.skb.weiget.loading.LoadingDialog.Style;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * At most one dialog is kept and reused; dismissLoading sets it back to null.
     */
    protected LoadingDialog loadingDialog;
    protected ImmersionBar immersionBar;
    protected Account account;
    protected Toolbar toolbar;
    protected TextView titleView;
    protected TextView rightTextView;
    protected ImageView rightImageView;
    protected TextView leftTextView;
    protected ImageView leftImageView;
    /**
     * Set only by setTitleInternal, so until a title is set, setBackButtonVisible does nothing.
     */
    protected ActionBar actionBar;

    /**
     * Fetched lazily by hideKeyboard and cached; onDestroy clears it, so a later call fetches it
     * again.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Updated only by the listener from registerKeyboardListener; without that call it stays
     * false.
     */
    private boolean keyboardVisible;

    /**
     * Created on the first addDisposable, so it is null for screens that never add one.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
       // Only on API 26 and only for a translucent theme; it runs before super.onCreate so the
       // orientation field is already cleared when the base class handles creation.
       if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isActivityTranslucent()){
           unlockScreenOrientation();
       }
        super.onCreate(savedInstanceState);
        // findViews has to follow setContentView, since the lookups find nothing before the layout
        // is set; initView runs last, with every view ready.
        setContentView(getLayoutId());
        findViews();
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The account is read here, so account is still null during initView. It stays null
        // when no account is signed in.
        account = AccountManager.getInstance(App.getAppContext()).getDefaultAccount();

        initData();
    }

    /**
     * 数据初始化，可在此处完成数据的获取工作
     */
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still running end with the screen, so none calls back into it afterwards.
        disposeAll();
        inputMethodManager = null;
        if (keyboardVisible) WeChatUtils.hideKeyboard(this);
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    protected void initView() {

    }

    /**
     * Any id missing from the layout leaves its field null, which is why the helpers below check
     * for null.
     */
    private void findViews(){
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        rightTextView = findViewById(R.id.tv_right);
        rightImageView = findViewById(R.id.iv_right);
        leftTextView = findViewById(R.id.tv_left);
        leftImageView = findViewById(R.id.iv_left);
    }

    protected void setToolbarBackground(int resId) {
        if(toolbar != null){
            toolbar.setBackgroundResource(resId);
        }
    }
    /**
     * titleView is not null-checked, so callers need a layout with tv_title. actionBar comes from
     * getSupportActionBar and can be null when there is no toolbar and no theme action bar.
     */
    private void setTitleInternal(String title) {
        this.titleView.setText(title);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        actionBar = getSupportActionBar();
    }

    /**
     * The title goes first so actionBar is set before setBackButtonVisible reads it.
     */
    public void setTitleAndBack(String title, boolean back) {
        setTitleInternal(title);
        setBackButtonVisible(back);
    }

    @Override
    public void setTitleColor(@ColorRes int color){
        // color is a resource id that is resolved here, and titleView must exist.
        titleView.setTextColor(getResources().getColor(color));
    }

    /**
     * Creates and shows the dialog, or shows the existing one again with the new listener. An
     * existing dialog that is showing keeps its old listener. context is used only when the
     * dialog is first created.
     */
    public void showLoadingDialog(Activity context, DialogInterface.OnDismissListener listener){
        if(loadingDialog!=null){
            if(!loadingDialog.isShowing()){
                loadingDialog.setOnDismissListener(listener);
                loadingDialog.show();
            }
        }else{
            loadingDialog = LoadingDialog.create(context)
                    .setStyle(Style.SPIN_INDETERMINATE)
                    .setCancelable(true)
                    .setOnDismissListener(listener);

        }
    }

    public  void showLoading() {
        showLoadingDialog(this,null);
    }

    public void showLoadingWithListener(DialogInterface.OnDismissListener listener){
        showLoadingDialog(this,listener);
    }

    /**
     * Dropping the reference means the next show call builds a new dialog with its own context and
     * listener.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void setRightIcon(int resId) {
        if (rightImageView != null) {
            rightImageView.setVisibility(View.VISIBLE);

            rightImageView.setImageResource(resId);
        }
    }

    /**
     * A null listener leaves any earlier click listener in place, but the icon is still shown.
     */
    public void setRightIconAndClick(int resId, View.OnClickListener listener) {
        setRightIcon(resId);

        if (listener != null && rightImageView != null) {
            rightImageView.setOnClickListener(listener);
        }
    }

    /**
     * 隐藏或显示右侧图标
     */
    public void setRightVisibility(int visibility) {
        if (rightImageView != null) {
            rightImageView.setVisibility(visibility);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);

            rightTextView.setText(text);
        }
    }

    /**
     * setRightTextColor also makes the text visible, so the text shows even if setRightText found
     * no view.
     */
    public void setRightTextAndClick(String text, @ColorRes int color, View.OnClickListener listener) {
        setRightText(text);
        setRightTextColor(color);

        if (listener != null && rightTextView != null) {
            rightTextView.setOnClickListener(listener);
        }
    }

    public void setRightTextColor(@ColorRes int color) {
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);

            rightTextView.setTextColor(getResources().getColor(color));
        }
    }

    public void setLeftIcon(int resId) {
        if (leftImageView != null) {
            leftImageView.setVisibility(View.VISIBLE);

            leftImageView.setImageResource(resId);
        }
    }

    public void setLeftIconAndClick(int resId, View.OnClickListener listener) {
        setLeftIcon(resId);

        if (listener != null && leftImageView != null) {
            leftImageView.setOnClickListener(listener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back, and the item still goes to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The flag only toggles the Up arrow; the home area is always enabled, the indicator is reset
     * on each call, and the action bar title is hidden because titleView shows it.
     */
    public void setBackButtonVisible(boolean backButtonVisible) {
        if (actionBar != null) {
            //开启返回键
            actionBar.setDisplayHomeAsUpEnabled(backButtonVisible);
            //显示返回键
            actionBar.setDisplayShowHomeEnabled(true);
            //设置返回键图片
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_default_left_white);
            //隐藏左上角的标题
            actionBar.setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish while the window is still there; it acts only on the view that
        // has focus.
        hideKeyboard();
    }


    public void hideKeyboard() {
        View view = getCurrentFocus();
        // If no view has focus the call does nothing, even while the keyboard is open.
        if (inputMethodManager == null) inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * CompositeDisposable.clear disposes every added subscription but keeps the container usable,
     * so addDisposable still works afterwards.
     */
    protected void disposeAll(){
        if (disposables != null) {
            disposables.clear();
        }
    }

    protected void addDisposable(Disposable disposable){
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Opt-in: subclasses that need keyboard events call it. Each change updates keyboardVisible
     * and calls this activity's hook, then the hook of each BaseFragment directly in the support
     * fragment manager whose view has been created; child fragments are not reached.
     */
    protected void registerKeyboardListener() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                keyboardVisible = visible;
                onKeyboardVisibilityChanged(visible);
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            if (baseFragment.isLoaded()) baseFragment.onKeyboardVisibilityChanged(visible);
                        }
                    }
                }
            }
        });
    }

    protected void onKeyboardVisibilityChanged(boolean visible) {

    }

    /**
     * Scrolls only as far as it takes to bring the view's bottom above the visible frame. For
     * example, frame bottom 1200 and a view at y 1100 with height 200 gives a bottom of 1300, so
     * scrollTo(0, 100); a view that already fits resets the scroll to 0. scrollTo is absolute, a
     * null view is ignored, and scrollView must not be null.
     */
    protected void scrollToView(final View scrollView, final View view) {
        if (view == null) return;

        Rect rect = new Rect();
        scrollView.getWindowVisibleDisplayFrame(rect);

        int[] location = new int[2];
        view.getLocationInWindow(location);

        if (location[1] + view.getHeight() > rect.bottom) {
            scrollView.scrollTo(0, location[1] + view.getHeight() - rect.bottom);
        } else {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     *  修复Android 8.0,捕获异常
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On 8.0 a translucent activity ignores the request silently; every other case passes
        // through.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isActivityTranslucent()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     *  修复Android 8.0,判断是否透明，修复透明状态下设置屏幕旋转抛异常的问题
     */
    private boolean isActivityTranslucent() {

        // Reads the internal Window styleable array by reflection, gets the theme's values for it
        // and asks the hidden static ActivityInfo.isTranslucentOrFloating. If any reflective step
        // throws, it prints the trace and returns false, so the activity is treated as opaque.
        boolean isTransparent = false;
        try {
            Class<?> styleable = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleable.getField("Window");
            int[] window_styleable = (int[]) windowField.get(null);
            final TypedArray ta = obtainStyledAttributes(window_styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTransparent = (Boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
            return isTransparent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTransparent;
    }

    /**
     *  修复Android 8.0
     */
    private boolean unlockScreenOrientation() {
        // Sets the private mActivityInfo.screenOrientation to unspecified and returns whether the
        // reflection worked; onCreate ignores the result.
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


}
