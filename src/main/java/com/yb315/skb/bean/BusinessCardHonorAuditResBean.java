package com.yb315.skb.bean;

/**
 * 荣誉审核信息
 */

public class BusinessCardHonorAuditResBean {

    /**
     * Audit outcome; editable 0 means not editable, and other values are not named here.
     */
    public int audit;//0待审 1通过 2未通过
    public int editable;//0 不可编辑
    public String msg;
    public String audit_name;
}
