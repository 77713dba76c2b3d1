/*
 * Holds a card owner's contact details, location as latitude and longitude, and images in plain
 * and complete_ forms, with work entries and honor records. honor_audit_exists is an int flag
 * beside the honor list.
 */
package com.yb315.skb.bean;

import java.util.List;

public class BusinessCardUserDataBean {
    public String user_name;
    public String user_avatar;
    public String qq;
    public String mobile;
    public String email;
    public String addr;
    public double lat;
    public double lng;
    public String wx_arcode;
    public int honor_audit_exists;
    public String complete_wx_arcode;
    public String complete_user_avatar;
    public List<BusinessCardPersonalWorkBean> work_data_list;
    public List<BusinessCardPersonalHonorBean> honor_audit_list;
}
