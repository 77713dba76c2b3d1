// Stand-in for XPopup 1.8 (not served): a popup is a full-screen shaded FrameLayout that show()
// adds to the activity's content view, holding the layout getImplLayoutId() names. The first
// show() inflates it (initPopupContent) and then calls onCreate(); dismiss() removes the popup.
// No animation.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;
    private boolean shown;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** A positive value caps the width of the popup's content. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Where the content sits in the screen. */
    int getContentGravity() {
        return Gravity.CENTER;
    }

    protected void initPopupContent() {
        if (getChildCount() > 0 || getImplLayoutId() == 0) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.gravity = getContentGravity();
        int maxWidth = getMaxWidth();
        if (maxWidth > 0 && (params.width == LayoutParams.MATCH_PARENT || params.width > maxWidth)) {
            params.width = maxWidth;
        }
        // a tap on the content is not a tap outside
        content.setClickable(true);
        addView(content, params);
    }

    protected void onCreate() {
    }

    /**
     * Attaching, inflating and onCreate all happen synchronously before show() returns. XPopup
     * instead attaches the popup and runs this lifecycle later, through a posted task.
     */
    public BasePopupView show() {
        if (shown) {
            return this;
        }
        ViewGroup root = activityOf(getContext()).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        return this;
    }

    /**
     * The view is removed at once and no dismiss callback runs, unlike XPopup, which notifies its
     * XPopupCallback.
     */
    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShow() {
        return shown;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
