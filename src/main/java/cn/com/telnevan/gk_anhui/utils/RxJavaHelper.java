/*
 * Subscriber base class that forwards onNext and onError to the abstract _onNext and _onError and
 * ignores completion. It also offers a transformer that moves subscription to the io scheduler and
 * delivery to the Android main thread.
 */
package cn.com.telnevan.gk_anhui.utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订阅者基类及线程切换
 */
public abstract class RxJavaHelper<T> extends Subscriber<T> {

    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Apply it with compose before subscribing, so network work runs off the main
                // thread and results arrive on it.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        _onError(e);
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(Throwable e);
}
