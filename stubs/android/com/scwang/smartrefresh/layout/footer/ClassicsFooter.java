// Stand-in for SmartRefreshLayout (not served for the support library): the footer view, a plain
// bar that SmartRefreshLayout shows while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing here, while the real footer shows status text.
 */
public class ClassicsFooter extends View {
    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
