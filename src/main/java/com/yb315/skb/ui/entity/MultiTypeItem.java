/*
 * Carries a view type and any data, adding nothing to TypedItem.
 */
package com.yb315.skb.ui.entity;

public class MultiTypeItem extends TypedItem {

    public MultiTypeItem(int itemType, Object data) {
        super(itemType, data);
    }
}
