package com.yb315.skb.bean;

import java.util.List;

/**
 * 文章最终展示信息
 */

public class ArticleInfoBean {
    public int id;
    public int user_id;
    public String intro;
    public String pic;
    public String complete_pic;
    public int type;
    public String title;
    public String ctime;
    public int width;
    public int height;
    public int label_id;
    public String user_name;
    /**
     * The four display flags start at 1, so they mean "shown" unless a value overwrites them.
     */
    public int is_show_promote = 1;//顶部公司佣金信息 0 不显示 1 显示
    public int is_show_author = 1;//作者信息 0 不显示 1 显示
    public int is_show_card = 1;//是否开启文中名片 0 关闭 1开启
    public int is_show_chat = 1;//是否显示聊天按钮 0 不显示 1显示
    public List<ArticleInfoItemBean> detail_list;


}
