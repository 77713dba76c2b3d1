/*
 * Holds one saved draft's list fields. Equality and hashing both use id alone.
 */
package com.yb315.skb.bean;

/**
 * 草稿属性
 */

public class ArticleDraftBean {

    public int id;
    public String title;
    public String intro;
    public String pic;
    public int states;
    public int type;
    public String ctime;
    public String label_name;
    public String url;

    /**
     * Returns id so that it agrees with equals. Two drafts with id 7 but different titles count as
     * one entry in hash sets.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ArticleDraftBean)) {
            return false;
        }
        ArticleDraftBean bean = (ArticleDraftBean) obj;
        return bean.id == this.id;
    }
}
