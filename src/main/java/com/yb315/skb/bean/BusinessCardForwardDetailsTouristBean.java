package com.yb315.skb.bean;

/**
 * Like the article tourist row, but without easemob_username, easemob_open or an unread count.
 */
public class BusinessCardForwardDetailsTouristBean {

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

}
