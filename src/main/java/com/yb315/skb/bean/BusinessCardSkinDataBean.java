/*
 * Wraps the list of card skins in the single field skin_list.
 */
package com.yb315.skb.bean;

import java.util.List;

public class BusinessCardSkinDataBean {
    public List<BusinessCardSkinBean> skin_list;
}
