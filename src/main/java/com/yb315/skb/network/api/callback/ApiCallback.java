/*
 * Adapts an RxJava observer to two callbacks: each emitted value goes to onSuccess, and any error
 * becomes a (code, message) pair that reaches onFailure and, unless that is overridden,
 * onError(int, String).
 */
package com.yb315.skb.network.api.callback;

import com.yb315.skb.network.RetrofitClient;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one ApiService call. A refusal by the server arrives as (code, msg); a transport or
 * parse failure as (-1, message). Override onFailure or onError: onFailure calls onError.
 */
public abstract class ApiCallback<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T data);

    public void onError(int code, String msg) {
    }

    public void onFailure(int code, String msg) {
        onError(code, msg);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof RetrofitClient.ApiException) {
            RetrofitClient.ApiException error = (RetrofitClient.ApiException) e;
            onFailure(error.code, error.msg);
        } else {
            // A throwable with no message falls back to its toString, so msg is never null on this
            // path.
            onFailure(-1, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    @Override
    public void onComplete() {
    }
}
