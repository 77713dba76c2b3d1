package com.yb315.skb.bean;

import java.util.List;

/**
 * 荣誉审核信息
 */

public class BusinessCardHonorAuditDataBean {
    public int audit_id;
    public String id_card;//身份证号
    public String name;//姓名
    public String id_card_pic;//身份证照
    public String complete_id_card_pic;//身份证照
    public int id_card_pic_w;//身份证照宽
    public int id_card_pic_h;//身份证照高
    /**
     * This audit and audit_res.audit use the same 0/1/2 codes but are separate fields; nothing
     * here keeps them in sync.
     */
    public int audit;//0待审 1通过 2未通过
    public List<BusinessCardHonorAuditBean> honor_list;
    public BusinessCardHonorAuditResBean audit_res;

    public  String localUuid;
}
