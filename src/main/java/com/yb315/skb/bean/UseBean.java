/*
 * Holds a login result: user id, token, authkey, phone and author name, plus a nested username and
 * password pair and an inner Info with the user's profile, open and union ids and vip state.
 */
package com.yb315.skb.bean;

public class UseBean {
    public String user_id;
    public String token;
    public String authkey;
    public String user_tel;
    public String author_name;
    public EaseMob easemob;
    public Info info;

    public class EaseMob {
        public String username;
        public String password;
    }

    /**
     * Inner, not static, like EaseMob: an instance needs an enclosing UseBean.
     */
    public class Info {
        public String user_id;
        public String user_tel;
        public String user_wxnickname;
        public String user_avatar;
        public String user_unionid;
        public String user_openid;
        public int user_is_apply;
        public String user_all_bonus;
        public int user_gender;
        public int is_vip;
        public String user_vip_ed;
        public int user_vip_type;
    }
}
