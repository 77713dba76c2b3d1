package com.yb315.skb.bean;

/**
 * Carries only code and msg; the sample's data field has no field here.
 */
public class BaseResponseBean {

    /**
     * code : 200
     * msg : 登录成功！
     * data : {"api_token":"<api_token>","user_id":"848"}
     */

    public int code;
    public String msg;

}
