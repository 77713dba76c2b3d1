/*
 * Holds one picker option as a string id and a name, both set at construction.
 */
package com.yb315.skb.bean;

public class OptionPickerBean {
    public String id;
    public String name;

    public OptionPickerBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
