/*
 * Holds the list of template categories, each a cate_id and a cate_name.
 */
package com.yb315.skb.bean;

import java.util.List;

/**
 * 文章模板分类
 */

public class ArticleModelTitleDataBean {
    public List<ArticleModelTitleBean> tpl_art_cate_list;

}
