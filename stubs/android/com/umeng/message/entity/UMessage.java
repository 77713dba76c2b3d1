// Stand-in for the Umeng common + push SDK (com.umeng, a push service not available here):
// a push message: the custom payload and the extra key/value map.
package com.umeng.message.entity;

import java.util.Map;

/**
 * Lacks the SDK's title and text fields.
 */
public class UMessage {

    public String custom;

    public Map<String, String> extra;
}
