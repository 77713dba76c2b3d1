/*
 * Selectable honor whose toString returns the title alone, which may be null.
 */
package com.yb315.skb.bean;

public class BusinessCardPersonalHonorBean {
    public int id;
    public String title;
    public int is_select;

    @Override
    public String toString() {
        return title;
    }
}
