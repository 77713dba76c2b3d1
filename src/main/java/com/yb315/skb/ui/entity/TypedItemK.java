package com.yb315.skb.ui.entity;

public class TypedItemK extends TypedItem {

    public TypedItemK(int itemType, Object data) {
        super(itemType, data);
    }
}
