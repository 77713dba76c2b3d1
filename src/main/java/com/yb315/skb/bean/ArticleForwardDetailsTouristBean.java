package com.yb315.skb.bean;

/**
 * Tourist row on a forward detail page; easemob_username starts as an empty string, not null, and
 * loacUnreadMsgCount starts at 0.
 */
public class ArticleForwardDetailsTouristBean {

    /**
     * 游客id
     */
    public int id;

    /**
     * 游客昵称
     */
    public String wx_nickname;

    /**
     * 游客头像
     */
    public String avatar;

    /**
     * 游客性别
     */
    public int gender;

    /**
     * 是否是新用户 (1-是 0-否)
     */
    public int is_new;

    /**
     * 累计浏览时间
     */
    public String browse_time;

    /**
     * 浏览次数
     */
    public int browse_num;

    /**
     * 最后浏览时间（用于展示 N 前）
     */
    public String last_time;


    /** 环信id */
    public String easemob_username="";
    /** 环信打开状态(1-是 0-否) */
    public int easemob_open;

    public int loacUnreadMsgCount;//本地客户未读消息数量
}
