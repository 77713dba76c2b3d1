/*
 * Holds discover-page links: one learn-more entry, one business-card entry and a list of trade
 * entries, each a name and url pair.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class DiscoverArticelDataBean {
    public LearnMore learn_more;
    public BusinessCard business_card;
    public ArrayList<Trade> trade_list;

    /**
     * Inner, not static: creating one needs an enclosing DiscoverArticelDataBean instance.
     */
    public class LearnMore {
        public String name;
        public String url;
    }

    public class BusinessCard {
        public String name;
        public String url;
    }

    public class Trade{
        public String name;
        public String url;
    }
}
