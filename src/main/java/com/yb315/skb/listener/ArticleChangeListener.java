/*
 * Gives every app event its own method and also serves as an OnResultListener, so a picker can
 * hand its result to a screen that implements only onEvent. RetrofitClient calls onUpdateInfo and
 * onAction on every registered instance.
 */
package com.yb315.skb.listener;

import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.callback.OnResultListener;

/**
 * The app's event listener, kept in ListenerRegistry. Every event is a no-op here; a screen
 * overrides the ones it handles.
 */
public class ArticleChangeListener implements OnResultListener {

    /** An article was created (or published) under this label. */
    public void onArticleCreated(int labelId) {
    }

    /** An article or draft was saved again. */
    public void onArticleUpdated() {
    }

    public void onArticleDeleted(int labelId) {
    }

    /** source 0: sent from the label manager. */
    public void onLabelAdded(int source, LabelBean label) {
    }

    public void onLabelRemoved(int source, LabelBean label) {
    }

    public void onStarChanged(int customerId, int star) {
    }

    /** The business card (data, skin, company intro) changed. */
    public void refresh() {
    }

    /** A section of the personal data changed: 0 work, 1 honours, 2 picked address (Object[]{address, LatLng}). */
    public void onEvent(int type, Object data) {
    }

    /** A WeChat payment succeeded. */
    public void onWeChatPaySuccess() {
    }

    /** 2: the session has expired, back to login. */
    public void onAction(int action) {
    }

    /** A forced update: the reply's JSON (an UpdateInfoBean). */
    public void onUpdateInfo(String updateInfoJson) {
    }

    /** The code of a WeChat sign-in. */
    public void onWeChatCode(String code) {
    }

    /** A picked result reaches the personal data screen as {@link #onEvent}. */
    @Override
    public void onResult(int type, Object data) {
        // Type and data pass through unchanged, so a picked address arrives as onEvent(2, data).
        onEvent(type, data);
    }
}
