// Stand-in for SimpleRatingBar (not served): a row of numStars plain squares (filled up to the
// rating); tapping square i sets the rating to i + 1. Usable in layouts as is.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    private static final int FILLED = 0xFFFFB300;
    private static final int EMPTY = 0xFFDDDDDD;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private int numStars = 5;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to LinearLayout, so srb_numStars and srb_rating set in XML are ignored here,
     * unlike the library, which reads them.
     */
    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        addStars();
    }

    private void addStars() {
        removeAllViews();
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < numStars; i++) {
            final int stars = i + 1;
            View star = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 5;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(stars);
                }
            });
            addView(star, params);
        }
        fill();
    }

    private void fill() {
        for (int i = 0; i < getChildCount(); i++) {
            // Whole squares only: rating 2.5 fills three (indices 0 to 2 are below 2.5), where the
            // library can draw part of a star.
            getChildAt(i).setBackgroundColor(i < rating ? FILLED : EMPTY);
        }
    }

    public void setNumStars(int numStars) {
        if (numStars <= 0) {
            return;
        }
        this.numStars = numStars;
        addStars();
        if (rating > numStars) {
            setRating(numStars);
        }
    }

    /** Kept within 0..numStars; the listener hears of each change. */
    public void setRating(float rating) {
        rating = Math.max(0, Math.min(rating, numStars));
        if (rating == this.rating) {
            return;
        }
        this.rating = rating;
        fill();
        if (listener != null) {
            listener.onRatingChange(this, rating);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }
}
