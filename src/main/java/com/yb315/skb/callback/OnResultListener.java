/*
 * Declares the single callback through which a screen hands back a typed result.
 */
package com.yb315.skb.callback;

/**
 * A result handed back by a picker screen (MapSearchAddressActivity: type 2, the picked address).
 */
public interface OnResultListener {
    void onResult(int type, Object data);
}
