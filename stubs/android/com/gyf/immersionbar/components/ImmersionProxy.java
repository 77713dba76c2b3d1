// Stand-in for ImmersionBar 3.0's components.ImmersionProxy: takes the fragment's lifecycle and
// calls its ImmersionOwner.initImmersionBar() each time the fragment becomes visible (created
// while visible, shown, or made the visible page). It does not call onVisible/onInvisible or the
// lazy hooks: the owner fragment drives those itself.
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ImmersionProxy {

    private final Fragment fragment;
    private final ImmersionOwner owner;
    private boolean created;

    public ImmersionProxy(Fragment fragment) {
        this.fragment = fragment;
        this.owner = fragment instanceof ImmersionOwner ? (ImmersionOwner) fragment : null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        created = true;
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) applyBar();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && created && !fragment.isHidden()) applyBar();
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden && created && fragment.getUserVisibleHint()) applyBar();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (created && fragment.getUserVisibleHint() && !fragment.isHidden()) applyBar();
    }

    private void applyBar() {
        if (owner != null && owner.immersionBarEnabled() && fragment.getActivity() != null) {
            owner.initImmersionBar();
        }
    }
}
