/*
 * Translates between the backend's numeric sort order (1 to 3) and SortCenterPopup's string keys.
 * The constructor maps the number to a key for the initial selection, and the wrapping listener
 * maps the chosen key back to a number.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The sort popup for an article's visitor list, which the backend sorts by number: 1 most recent
 * visit, 2 most visits, 3 longest visit time. Confirm reports the chosen order, cancel nothing.
 */
public class ArticleContentAnalysisSortPopup extends SortCenterPopup {
    /** The sort keys of SortCenterPopup, in the order of their numbers. */
    private static final List<String> ORDERS = Arrays.asList("last_time", "browse_num", "browse_time");

    public ArticleContentAnalysisSortPopup(Context context, int sortOrder) {
        // sortOrder must be 1, 2 or 3; any other value throws IndexOutOfBoundsException.
        super(context, ORDERS.get(sortOrder - 1));
    }

    public void setOnSortPopupListener(final OnSortPopupListener listener) {
        setOnSortPopupListener(new OnSortSelectListener() {
            @Override
            public void onSortSelected(String sort) {
                // A key not in ORDERS would be reported as 0.
                listener.onSortSelected(ORDERS.indexOf(sort) + 1);
            }
        });
    }

    public interface OnSortPopupListener {
        void onSortSelected(int sortOrder);
    }
}
