/*
 * Holds a label chip's value as a plain Object, so callers must check its type before use.
 */
package com.yb315.skb.ui.entity;

/** A label chip of the article editor: a LabelBean, or the "add" entry's text. */
public class EditLabelItem extends TypedItem {

    public EditLabelItem(int itemType, Object label) {
        super(itemType, label);
    }

    public Object getLabel() {
        return getData();
    }
}
