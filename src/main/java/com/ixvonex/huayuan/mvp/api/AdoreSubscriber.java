package com.ixvonex.huayuan.mvp.api;

import android.util.Log;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Base subscriber of the presenters' requests: asks for every item and logs errors. Subclasses
 * override onNext and onError and call through super.
 */
public class AdoreSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("hyds", "request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
