/*
 * Holds one label with an id, a name and an int allow_del flag; equality and hashing use the id
 * alone.
 */
package com.yb315.skb.bean;

public class LabelBean {
    public int id;
    public String name;
    public int allow_del;

    public LabelBean() {

    }

    public LabelBean(int id, String name, int allow_del) {
        this.id = id;
        this.name = name;
        this.allow_del = allow_del;
    }

    /**
     * Names are ignored: LabelBean(3, "a", 0) equals LabelBean(3, "b", 1).
     */
    @Override
    public boolean equals(Object obj) {
        LabelBean temp = (LabelBean) obj;
        return temp.id == this.id;
    }

    /**
     * Returns the id, matching equals, so equal labels share a hash code.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
