// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): nothing is sent anywhere;
// the shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /**
     * Empty here; the SDK's IMediaObject declares serialize, unserialize, type and checkArgs.
     */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public String title;

    public String description;

    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
