// Stand-in for ImmersionBar 3.0's components.ImmersionOwner: a fragment that manages its own
// status bar. ImmersionProxy calls initImmersionBar() when immersionBarEnabled() and the
// fragment becomes visible; the other four are declared for the owner's own use.
package com.gyf.immersionbar.components;

public interface ImmersionOwner {

    void onLazyBeforeView();

    void onLazyAfterView();

    void onVisible();

    void onInvisible();

    void initImmersionBar();

    boolean immersionBarEnabled();
}
