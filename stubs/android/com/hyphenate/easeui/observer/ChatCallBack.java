// Stand-in for EaseUI's observer.ChatCallBack (com.hyphenate.easeui): the listener type for
// received chat messages; no chat runs here, so it is never called.
package com.hyphenate.easeui.observer;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ChatCallBack {

    void onMessageReceived(List<EMMessage> messages);
}
