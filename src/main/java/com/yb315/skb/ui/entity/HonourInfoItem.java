/*
 * Passes view type and data unchanged to TypedItem for honour info rows.
 */
package com.yb315.skb.ui.entity;

public class HonourInfoItem extends TypedItem {

    public HonourInfoItem(int itemType, Object data) {
        super(itemType, data);
    }
}
