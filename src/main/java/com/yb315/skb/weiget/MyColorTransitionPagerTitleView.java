/*
 * Only passes the context to ColorTransitionPagerTitleView and adds no behaviour, so its colours
 * and text are set exactly as on the base class.
 */
package com.yb315.skb.weiget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/** The tab title of the app's tab strips: text in the normal colour, the selected colour when chosen. */
public class MyColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public MyColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
