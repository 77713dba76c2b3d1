package com.yb315.skb.bean;

/**
 * 荣誉审核信息
 */

public class BusinessCardHonorAuditPicBean {

    /**
     * One honor picture; pic_w and pic_h are 0 until set.
     */
    public  String localUuid;
    public String pic;//原始照片
    public String complete_pic;//原始照片
    public int pic_w;//原始照片宽
    public int pic_h;//原始照片高
}
