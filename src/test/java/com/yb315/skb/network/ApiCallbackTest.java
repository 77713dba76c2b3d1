/*
 * Checks how replies reach ApiCallback through the real RetrofitClient service and RxSchedulers
 * against the test server. call() subscribes and waits until one of the callbacks has filled
 * result[0]. Success stores the value itself, and errors store the code and message joined by a
 * space, so tests split on the space to read the code.
 */
package com.yb315.skb.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yb315.skb.AppTestBase;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.UpdateInfoBean;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.utils.RxSchedulers;

import io.reactivex.Observable;

import org.junit.Test;

/** The reply envelope as every screen's ApiCallback sees it, through RetrofitClient. */
public class ApiCallbackTest extends AppTestBase {

    /** What reached the callback: the success value, or "code msg". */
    private final Object[] result = new Object[1];

    /**
     * result has a single slot and is never cleared, so each test makes one call. A second call
     * would return at once with the earlier result.
     */
    private <T> void call(Observable<T> call) {
        call.compose(RxSchedulers.<T>applySchedulers()).subscribeWith(new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        waitUntil(() -> result[0] != null);
    }

    @Test
    public void successGivesTheEnvelopeToBaseResponseBeans() {
        call(RetrofitClient.getInstance().getService().requestLoginCode("13800000002"));
        BaseResponseBean bean = (BaseResponseBean) result[0];
        assertEquals(200, bean.code);
        // The server's record of the code it sent to that phone.
        assertEquals("6-digit code was sent", 6, server.lastSmsCode("13800000002").length());
    }

    @Test
    public void aRefusalGivesItsCodeAndMessage() {
        call(RetrofitClient.getInstance().getService().login("13800000003", "000000", ""));
        // A wrong code is refused with code 300.
        assertEquals(300, Integer.parseInt(((String) result[0]).split(" ")[0]));
    }

    @Test
    public void noSignInGives401() {
        call(RetrofitClient.getInstance().getService().getMyInfo());
        assertEquals("401 登录已失效，请重新登录", result[0]);
    }

    @Test
    public void theVersionCheckReachesOnSuccessWithItsCode() {
        call(RetrofitClient.getInstance().getService().checkVersion());
        // The version check reaches onSuccess despite code 500, and its data is null.
        assertEquals(500, ((UpdateInfoBean) result[0]).code);
        assertNull(((UpdateInfoBean) result[0]).data);
    }

    @Test
    public void noServerGivesAFailureOutsideTheMessageCodes() {
        server.stop();
        call(RetrofitClient.getInstance().getService().requestLoginCode("13800000004"));
        // With no server, the transport failure arrives as code -1.
        assertEquals(-1, Integer.parseInt(((String) result[0]).split(" ")[0]));
    }
}
