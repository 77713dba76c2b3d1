// Stand-in for Hyphenate IM's EMMessage (com.hyphenate.chat): a chat message type; no chat runs
// here, so none is ever made.
package com.hyphenate.chat;

public class EMMessage {
}
