/*
 * Full template content for display: a cover with its complete URL and size, a title, an intro,
 * and a list of ArticleModelInfoItemBean blocks.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

/**
 * 文章模板最终展示
 */

public class ArticleModelInfoBean {
    public int tpl_aid;
    public String pic;
    public String complete_pic;
    public String title;
    public int width;
    public int height;
    public String intro;
    public ArrayList<ArticleModelInfoItemBean> detail_list;


}
