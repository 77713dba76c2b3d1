/*
 * Wraps one shared WeChat OpenSDK IWXAPI handle for sign-in, web-page sharing and payment
 * requests. register() must run before any send method, because api stays null until register()
 * creates the handle with the application context and registers the configured app id. Each send
 * method builds a request object and passes it to api.sendReq.
 */
package com.yb315.skb.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yb315.skb.base.App;
import com.yb315.skb.bean.WXPayInfo;
import com.yb315.skb.lib_base.config.AppConstants;

public class WxApiHelper {

    private IWXAPI api;

    private static WxApiHelper instance;

    public static WxApiHelper getInstance() {
        if (instance == null) {
            synchronized (WxApiHelper.class) {
                if (instance == null) {
                    instance = new WxApiHelper();
                }
            }
        }
        return instance;
    }

    public void register() {
        api = WXAPIFactory.createWXAPI(App.getAppContext(), null);
        api.registerApp(AppConstants.wxAppId);
    }

    public IWXAPI getApi() {
        return api;
    }


    /**
     * Builds a request tag from an optional prefix plus the current millisecond time: "webpage" at
     * time 1234 gives "webpage1234", and a null type gives just "1234".
     */
    private String generateTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * scene is passed to the request unchanged and selects where the SDK shares; thumbData is
     * attached as given.
     */
    public void shareWebpage(String url, String title, String description, byte[] thumbData, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Asks for the "snsapi_userinfo" scope; this method returns nothing, and any reply comes back
     * through the SDK's own event handling.
     */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    /**
     * Copies the payment fields one to one into a PayReq with no checks, so a null payInfo throws
     * before any request is sent.
     */
    public void sendPayRequest(WXPayInfo payInfo) {

        PayReq request = new PayReq();
        request.appId = payInfo.appid;
        request.partnerId = payInfo.partnerid;
        request.prepayId = payInfo.prepayid;
        request.packageValue = payInfo.packageValue;
        request.nonceStr = payInfo.noncestr;
        request.timeStamp = payInfo.timestamp;
        request.sign = payInfo.sign;
        api.sendReq(request);

    }
}
