// Stand-in for the gallery-picker library's RxBus (no registry serves the library); written from
// this app's callers.
package cn.finalteam.rxgalleryfinal.rxbus;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * A process-wide event bus: post() delivers an event, on the posting thread, to every current
 * subscriber of toObservable() for the event's class.
 */
public class RxBus {
    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Keeps the subscription with the bus until it is removed.
     */
    public void add(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Unsubscribes the subscription and drops it from the bus.
     */
    public void remove(Subscription subscription) {
        if (subscription != null) {
            subscriptions.remove(subscription);
        }
    }
}
