/*
 * Editable company card content: a cover with its full URL and size, the has_data and states
 * flags, and a list of detail blocks.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class BusinessCardEditDataBean {
    public int id;
    public int user_id;
    public String pic;
    public String complete_pic;
    public int type;
    public int width;
    public int height;
    public int has_data;
    public int states;
    public String ctime;
    public ArrayList<BusinessCardCompanyInfoBean> detail_list;
}
