/*
 * Pairs a view type with arbitrary row data for the adapter library's multi-type lists, and gives
 * the rows value equality so they can be compared or looked up.
 */
package com.yb315.skb.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A list row of a multi-type list: the view type and the row's data. Rows of the same class are
 * equal when type and data are equal. The other item classes of this package are this one under
 * the names their screens use.
 */
public class TypedItem implements MultiItemEntity {
    private final int itemType;
    private final Object data;

    public TypedItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an EditBodyItem and a MultiTypeItem with the
        // same type and data are not equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        TypedItem other = (TypedItem) o;
        return itemType == other.itemType && (data == null ? other.data == null : data.equals(other.data));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal rows hash alike; null data adds 0.
        return 31 * itemType + (data == null ? 0 : data.hashCode());
    }
}
