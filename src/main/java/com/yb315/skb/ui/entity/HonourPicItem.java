/*
 * Passes view type and data unchanged to TypedItem for honour picture rows.
 */
package com.yb315.skb.ui.entity;

public class HonourPicItem extends TypedItem {

    public HonourPicItem(int itemType, Object data) {
        super(itemType, data);
    }
}
