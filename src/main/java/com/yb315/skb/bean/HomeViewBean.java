/*
 * Declares an empty type with no fields or methods, so it carries no data.
 */
package com.yb315.skb.bean;

public class HomeViewBean {
}
