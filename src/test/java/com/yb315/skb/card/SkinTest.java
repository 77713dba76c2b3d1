/*
 * Tests the skin flow: from the card tab it opens the skin grid, selects the second tile, previews
 * it and applies it. It then checks the stored skinId and the card tab's toolbar colour.
 * cardFragment finds the card tab among MainActivity's fragments and fails with AssertionError
 * when none is attached. tile reads tiles by view holder, so the grid is laid out before it is
 * used.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v4.app.Fragment;

import com.yb315.skb.R;
import com.yb315.skb.ui.fragment.BusinessCardFragment;
import com.yb315.skb.ui.activity.BusinessCardSkinPreviewActivity;
import com.yb315.skb.ui.activity.BusinessCardSkinSelectActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.utils.DensityUtils;

import org.junit.Test;

/** J51: choosing a card skin, previewing and applying it. */
public class SkinTest extends CardTestBase {

    private static BusinessCardFragment cardFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessCardFragment) return (BusinessCardFragment) f;
        }
        throw new AssertionError("no card tab");
    }

    private static View tile(BusinessCardSkinSelectActivity select, int index) {
        RecyclerView grid = select.findViewById(R.id.rv_select_model);
        return grid.findViewHolderForAdapterPosition(1 + index).itemView; // after the spacer header
    }

    @Test
    public void previewsAndAppliesASkin() {
        MainActivity main = signIn("13800000001");
        click(main, R.id.rb_business_card);
        waitForReply();
        click(main, R.id.iv_bg_model);
        BusinessCardSkinSelectActivity select = follow(BusinessCardSkinSelectActivity.class);
        waitForReply();
        idleFor(100);
        // At the start the first tile is the current skin: its use button and selected mark are
        // shown.
        assertEquals(View.VISIBLE, tile(select, 0).findViewById(R.id.bt_use).getVisibility());
        assertEquals(View.VISIBLE, tile(select, 0).findViewById(R.id.iv_photo_selected).getVisibility());

        tile(select, 1).findViewById(R.id.root_view).performClick();
        idleFor(100);
        // Selecting another tile moves the mark to it.
        assertEquals(View.INVISIBLE, tile(select, 0).findViewById(R.id.iv_photo_selected).getVisibility());
        assertEquals(View.VISIBLE, tile(select, 1).findViewById(R.id.iv_photo_selected).getVisibility());
        click(select, R.id.tv_right);
        BusinessCardSkinPreviewActivity preview = follow(BusinessCardSkinPreviewActivity.class);
        View picture = preview.findViewById(R.id.iv_model);
        int width = DensityUtils.getScreenWidth(preview);
        assertEquals(width, picture.getLayoutParams().width);
        // The height keeps a 1236:750 ratio to the width. A 1080 px width gives 1080 * 1236 / 750
        // = 1779.84, which the cast truncates to 1779.
        assertEquals((int) (width * 1236.0 / 750), picture.getLayoutParams().height);

        idleFor(0);
        // The selection screen is still open behind the preview, and its confirm applies the skin.
        click(select, R.id.bt_sure);
        waitUntil(select::isFinishing);
        // The second tile is stored as skin 2.
        assertEquals(2, server.store().users.get(0).skinId);
        View toolbar = cardFragment(main).getView().findViewById(R.id.toolbar);
        // The toolbar background is a ColorDrawable. The test waits until it takes the applied
        // skin's colour.
        waitUntil(() -> ((ColorDrawable) toolbar.getBackground()).getColor() == 0xFFE64340);
    }
}
