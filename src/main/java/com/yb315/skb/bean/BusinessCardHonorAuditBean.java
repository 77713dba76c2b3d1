/*
 * One honor entry: a title, its pictures and a localUuid field.
 */
package com.yb315.skb.bean;

import java.util.List;

/**
 * 荣誉审核信息
 */

public class BusinessCardHonorAuditBean {
    public  String localUuid;
    public String title;
    public List<BusinessCardHonorAuditPicBean> pic_list;
}
