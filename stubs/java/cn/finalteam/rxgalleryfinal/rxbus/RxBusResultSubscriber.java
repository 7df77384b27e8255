// Stand-in for the gallery-picker library's RxBusResultSubscriber (no registry serves the
// library); written from this app's callers.
package cn.finalteam.rxgalleryfinal.rxbus;

import rx.Subscriber;

/**
 * An rx Subscriber that hands each event to onEvent. An exception from onEvent is passed on to
 * onError, which logs it.
 */
public abstract class RxBusResultSubscriber<T> extends Subscriber<T> {

    protected abstract void onEvent(T t) throws Exception;

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
