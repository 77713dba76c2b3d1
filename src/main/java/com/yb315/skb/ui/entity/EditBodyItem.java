/*
 * Wraps an editor body block for the multi-type list; getBody casts the stored data back to
 * EditBodyContentBean.
 */
package com.yb315.skb.ui.entity;

import com.yb315.skb.bean.EditBodyContentBean;

/** A body block of the article editor. */
public class EditBodyItem extends TypedItem {

    public EditBodyItem(int itemType, EditBodyContentBean body) {
        super(itemType, body);
    }

    public EditBodyContentBean getBody() {
        return (EditBodyContentBean) getData();
    }
}
