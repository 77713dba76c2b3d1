/*
 * Wraps the list of AgentLevelBean entries, each holding an id and a name.
 */
package com.yb315.skb.bean;

import java.util.List;

public class AgentLevelDataBean {

    public List<AgentLevelBean> agent_level_list;

}
