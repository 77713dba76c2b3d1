/*
 * Carries one integer field, auth_num_res, from a transfer reply.
 */
package com.yb315.skb.bean;

public class AuthTransferBean {

    public int auth_num_res;
}
