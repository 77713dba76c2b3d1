/*
 * Carries one integer field, auth_num_res, read from a response payload.
 */
package com.yb315.skb.bean;

public class ActivateUserBean {
    public int auth_num_res;
}
