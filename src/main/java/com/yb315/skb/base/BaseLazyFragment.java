/*
 * Adds lazy loading and forwards each lifecycle callback to an ImmersionProxy that drives the
 * immersion status bar. With lazy loading on, data loads once both the view exists (isPrepared)
 * and the fragment is visible; whichever comes second calls lazyLoad, which by default calls
 * onLazyLoad. With lazy loading off, lazyLoad runs right in onViewCreated. Each view creation sets
 * isPrepared again, so a recreated view loads again once it is visible.
 */
package com.yb315.skb.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.components.ImmersionOwner;
import com.gyf.immersionbar.components.ImmersionProxy;

/**
 * 1.沉浸式状态栏
 * 2.懒加载
 */

public abstract class BaseLazyFragment extends BaseFragment implements ImmersionOwner{
    /**
     * The ImmersionOwner methods below are this proxy's callbacks; they do nothing by default and
     * immersionBarEnabled returns true.
     */
    private ImmersionProxy immersionDelegate = new ImmersionProxy(this);

    /**
     * 当前 Fragment 是否对用户可见（由 setUserVisibleHint 更新）
     */
    protected boolean isVisibleToUser;

    /**
     * 视图已创建，等待懒加载
     */
    protected boolean isPrepared;

    @Override
    public void onLazyBeforeView() {}

    @Override
    public void onLazyAfterView() {}

    @Override
    public void initImmersionBar() {}

    /**
     * Hooks for subclasses: onFragmentVisible runs each time onVisible does, onLazyLoad once per lazy
     * load, initStatusBar where a subclass calls it.
     */
    public void onFragmentVisible() {}

    public void onLazyLoad() {}

    public void initStatusBar() {}

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        immersionDelegate.onCreate(savedInstanceState);
        // For example, a pager page made off screen gets isPrepared true with isVisibleToUser
        // false, so nothing loads; the later setUserVisibleHint(true) loads it. If the visibility
        // hint comes first, isPrepared is still false then, and the load happens here instead.
        if (isLazyLoadEnabled()) {
            isPrepared = true;
            loadDataIfNeeded();
        }else {
            lazyLoad();
        }
    }

    /**
     * 是否支持懒加载
     */
    protected boolean isLazyLoadEnabled(){
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionDelegate.setUserVisibleHint(isVisibleToUser);
        // After super, getUserVisibleHint returns the value just passed in.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }

    private void loadDataIfNeeded(){
        if (isVisibleToUser&&isPrepared) {
            // Cleared before lazyLoad so another visibility change cannot load the same view
            // twice.
            isPrepared = false;
            lazyLoad();
        }
    }

    /**
     * Runs on every visible hint, including one before the view exists, so onFragmentVisible must
     * not assume views are bound.
     */
    public void onVisible() {
        loadDataIfNeeded();
        onFragmentVisible();
    }

    public void onInvisible() {
    }

    /**
     * Override to replace the default, which just calls onLazyLoad.
     */
    protected void lazyLoad(){
        onLazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        immersionDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        immersionDelegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionDelegate.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionDelegate.onConfigurationChanged(newConfig);
    }
}
