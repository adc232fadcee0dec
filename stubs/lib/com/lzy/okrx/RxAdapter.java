// Stand-in for okrx (com.lzy.okrx, the RxJava 1 adapter of OkGo 2.x), not served by any registry:
// getCall(converter, RxAdapter.create()) gives an Observable that, per subscription, runs the
// request on Schedulers.io(), emits the converted value and completes, or errors (a non-2xx status
// gives com.lzy.okgo.exception.HttpException). Unsubscribing cancels the okhttp call.
package com.lzy.okrx;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

// The adapter yields a raw Observable, so getCall(...) fits both an Observable<X> the caller declares
// and a chained .subscribe(Action1<X>) where nothing names X.
@SuppressWarnings("rawtypes")
public class RxAdapter<T> implements CallAdapter<Observable> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> Observable adapt(final Call<R> call) {
        return Observable.<T>unsafeCreate(subscriber -> {
            T value;
            try {
                okhttp3.Call raw = call.newRawCall();
                subscriber.add(Subscriptions.create(raw::cancel));
                // The converter's declared type may differ from what it returns (the app's
                // JsonConvert<BaseResponse<X>> yields the X inside), so the value is cast here.
                value = (T) call.parse(raw.execute());
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                if (!subscriber.isUnsubscribed()) subscriber.onError(e);
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}
