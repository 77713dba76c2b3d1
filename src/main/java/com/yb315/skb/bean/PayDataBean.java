/*
 * Holds payment data for WeChat Pay or Alipay, each in its own field.
 */
package com.yb315.skb.bean;

public class PayDataBean {
    public WXPayInfo wxpay_data;        //微信支付数据
    public AliPayInfo alipay_data;      //支付宝支付数据
}
