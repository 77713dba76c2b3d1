/*
 * Draws a coloured bar between the rows or columns of a linear RecyclerView list. getItemOffsets
 * reserves size px after each item except the last, and onDraw paints a rectangle into exactly
 * that gap. The rectangle spans the parent minus its padding and the two insets. Both methods use
 * isLast, so the reserved space and the painted bars always match.
 */
package com.yb315.skb.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of a given thickness and colour after every item but the last, inset at both ends.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared against LinearLayoutManager.VERTICAL; any other value takes the horizontal branch.
     */
    private final int orientation;
    private final int size;
    private final int marginStart;
    private final int marginEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param orientation LinearLayoutManager.VERTICAL (dividers under rows) or HORIZONTAL
     * @param size divider thickness in px
     * @param color ARGB colour
     * @param marginStart inset in px at the left (vertical) or top (horizontal)
     * @param marginEnd inset in px at the right (vertical) or bottom (horizontal)
     */
    public ListDividerDecoration(Context context, int orientation, int size, int color, int marginStart, int marginEnd) {
        this.orientation = orientation;
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item and views without an adapter position get no gap, so no space is left
        // under the final row.
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children draw, so the bars lie beneath them; only attached
        // children are visited.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The bar starts after the child's own bottom margin, where getItemOffsets put the
                // gap. Example: parent width 360, no padding, insets 16 and 16, size 2 gives a
                // rectangle from x 16 to 344, 2 px tall.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop() + marginStart,
                        left + size, parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION marks views whose adapter position is unknown, such as ones being removed;
        // they are treated as last.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
