package com.yb315.skb.ui.entity;

public class TypedItemD extends TypedItem {

    public TypedItemD(int itemType, Object data) {
        super(itemType, data);
    }
}
