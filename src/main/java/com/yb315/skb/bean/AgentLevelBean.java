package com.yb315.skb.bean;

/**
 * One agent level entry; the sample shows id 0 as the non-agent level.
 */
public class AgentLevelBean {
    /**
     * id : 0
     * name : 非代理
     */

    public int id;
    public String name;
}
