/*
 * Builds the app's single Retrofit service. An interceptor adds the signed-in account's token and
 * authkey and the app version to each request, and a custom converter opens every reply's
 * envelope. unwrap reads code and msg, and reacts to session expiry (401) and forced updates (501)
 * by posting listener calls to the main thread. It then returns the envelope or its data, or
 * throws. getService rebuilds the service when the base URL changes, so callers should fetch it
 * for each request rather than keep it.
 */
package com.yb315.skb.network;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.yb315.skb.activity.ActivityStack;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.UpdateInfoBean;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.lib_base.config.AppConstants;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.network.api.ApiService;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one ApiService of the app, against {@link AppConstants#baseUrl}. Every reply is a
 * {code,msg,data} envelope: a BaseResponseBean type gets the whole envelope, any other type its
 * data; a code other than 200 reaches the callback as an {@link ApiException}.
 */
public class RetrofitClient {

    /**
     * Created lazily under the lock of getInstance.
     */
    private static RetrofitClient instance;

    private final Gson gson = new Gson();

    /**
     * One OkHttpClient is shared by every rebuilt service, so connections survive a base URL
     * change.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    // Before ActivityStack.initialize this is null and the request goes out
                    // without any of these headers.
                    Application app = ActivityStack.getInstance().getApplication();
                    if (app != null) {
                        Account account = AccountManager.getInstance(app).getDefaultAccount();
                        if (account != null) {
                            header(request, "token", account.getToken());
                            header(request, "authkey", account.getAuthKey());
                        }
                        try {
                            // The app's own versionName; if the package lookup fails, the request
                            // simply carries no version header.
                            header(request, "version", app.getPackageManager()
                                    .getPackageInfo(app.getPackageName(), 0).versionName);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                    return chain.proceed(request.build());
                }
            })
            .build();

    private String serviceUrl;
    private ApiService service;

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    /**
     * Built again whenever {@link AppConstants#baseUrl} has changed since the last call.
     */
    public synchronized ApiService getService() {
        // Compares against the URL the current service was built with, so a changed
        // AppConstants.baseUrl takes effect on the next call.
        if (service == null || !AppConstants.baseUrl.equals(serviceUrl)) {
            serviceUrl = AppConstants.baseUrl;
            service = new Retrofit.Builder()
                    .baseUrl(serviceUrl)
                    .client(client)
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    public ApiService getApiService() {
        return getService();
    }

    private static void header(Request.Builder request, String name, String value) {
        // Skips null or empty values so no blank header is sent; header replaces any earlier value
        // of the same name.
        if (value != null && !value.isEmpty()) {
            request.header(name, value);
        }
    }

    /**
     * A reply whose code is not a success, with the server's code and msg.
     */
    public static class ApiException extends IOException {
        /**
         * -1 when the envelope carried no code.
         */
        public final int code;
        public final String msg;

        public ApiException(int code, String msg) {
            // E.g. code 404 with msg "not found" gives the message "404 not found".
            super(code + " " + msg);
            this.code = code;
            this.msg = msg;
        }
    }

    private final class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final TypeToken<?> token = TypeToken.get(type);
            // The adapter is looked up once when Retrofit asks for this converter and is reused
            // for every reply it converts.
            final TypeAdapter<?> adapter = gson.getAdapter(token);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        // The raw type of e.g. List<Foo> is List, which is enough for the
                        // BaseResponseBean and UpdateInfoBean checks in unwrap.
                        return unwrap(body.string(), token.getRawType(), adapter);
                    } finally {
                        // Closed in finally so the connection is released even when unwrap throws.
                        body.close();
                    }
                }
            };
        }
    }

    private Object unwrap(final String json, Class<?> raw, TypeAdapter<?> adapter) throws IOException {
        // A reply that is not a JSON object throws from getAsJsonObject instead of producing an
        // ApiException.
        JsonObject envelope = new JsonParser().parse(json).getAsJsonObject();
        JsonElement codeElement = envelope.get("code");
        JsonElement msgElement = envelope.get("msg");
        // A missing or null code becomes -1, which is not 200 and so fails as ApiException(-1,
        // msg).
        int code = codeElement == null || codeElement.isJsonNull() ? -1 : codeElement.getAsInt();
        String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();

        // The session handling is only posted; the code then still falls through to the
        // ApiException below, so the request's own error path runs as well.
        if (code == 401) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    expireSession();
                }
            });
        } else if (code == 501) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                        if (listener instanceof ArticleChangeListener) {
                            ((ArticleChangeListener) listener).onUpdateInfo(json);
                        }
                    }
                }
            });
        }

        // The version check answers 500 (no update) and 502 (update) to its onSuccess.
        boolean versionReply = UpdateInfoBean.class.isAssignableFrom(raw) && (code == 500 || code == 502);
        // E.g. code 502 on a request typed UpdateInfoBean returns its data, while the same code on
        // any other type throws.
        if (code != 200 && !versionReply) {
            throw new ApiException(code, msg);
        }
        // A BaseResponseBean type gets the whole envelope; a missing data field is parsed as JSON
        // null.
        JsonElement value = BaseResponseBean.class.isAssignableFrom(raw) ? envelope : envelope.get("data");
        Object result = adapter.fromJsonTree(value == null ? JsonNull.INSTANCE : value);
        if (result == null) {
            // an Observable cannot carry null
            throw new IOException("reply without data: " + json);
        }
        return result;
    }

    /**
     * Signs out the default account and sends onAction(2) (back to login). Nothing is sent when
     * no account is signed in, e.g. for the later replies of requests made before the first 401.
     */
    private static void expireSession() {
        // Returns quietly when ActivityStack has not been initialized.
        Application app = ActivityStack.getInstance().getApplication();
        if (app == null) {
            return;
        }
        AccountManager manager = AccountManager.getInstance(app);
        Account account = manager.getDefaultAccount();
        if (account == null) {
            return;
        }
        // The account is removed before the listeners run, so a second 401 reply finds no account
        // and sends nothing again.
        manager.removeAccount(account);
        for (Object listener : ListenerRegistry.getInstance().getListeners()) {
            if (listener instanceof ArticleChangeListener) {
                ((ArticleChangeListener) listener).onAction(2);
            }
        }
    }

    private static void onMainThread(Runnable runnable) {
        // Posts to the main looper, so listener and account work never runs on OkHttp's thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
