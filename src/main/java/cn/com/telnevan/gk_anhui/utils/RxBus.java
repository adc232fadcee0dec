/*
 * Process-wide event bus: post pushes any object into one shared subject, and subscribers filter
 * the stream by class.
 */
package cn.com.telnevan.gk_anhui.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * Serialized so post may be called from several threads; PublishSubject delivers only events
     * posted after a subscriber joins.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType also passes on instances of subclasses of eventType.
        return bus.ofType(eventType);
    }
}
