/*
 * Acts as a process-wide event bus. Posters push a code with an optional payload into one
 * serialized publish subject, and observers get filtered views of that stream. observeCode emits
 * the matching codes, while observeType also keeps only payloads of a given class and casts them.
 * Because the subject is a PublishSubject, subscribers see only events posted after they
 * subscribe.
 */
package com.caltezo.preciousmetal.optional;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

@SuppressWarnings({"unchecked"})
public final class RxBus {
    private final Map<Class<?>, Event> subjectsByType = new ConcurrentHashMap<>();
    // SerializedSubject lets postEvent be called from several threads without overlapping onNext
    // calls.
    private Subject<Event, Event> subject = new SerializedSubject<>(PublishSubject.<Event>create());

    private static final class Event {
        int code;
        Object payload;
    }

    private static final class InstanceHolder {
        private static RxBus instance = new RxBus();
    }

    private RxBus() {
    }

    // The null payload means only observeCode listeners see this event, since TypeFilter rejects
    // null payloads.
    public static void post(int code) {
        postEvent(null, code);
    }

    public static void postEvent(Object event, int code) {
        Event sendEvent = new Event();
        sendEvent.code = code;
        sendEvent.payload = event;
        InstanceHolder.instance.subject.onNext(sendEvent);
    }

    public static Observable<Integer> observeCode(final int... code) {
        return InstanceHolder.instance.subject
                .filter(new CodeFilter(code))
                .map(new Func1<Event, Integer>() {
                    @Override
                    public Integer call(Event sEvent) {
                        return sEvent.code;
                    }
                });
    }

    // After postEvent(user, 3), observeType(User.class, 3, 4) emits user, while
    // observeType(String.class, 3) emits nothing.
    public static <T> Observable<T> observeType(final Class<T> type, int... code) {
        return InstanceHolder.instance.subject
                .filter(new CodeFilter(code))
                .filter(new TypeFilter(type))
                .map(new PayloadExtractor<T>());
    }

    public abstract static class EventSubscriber<T> extends Subscriber<T> {
        public abstract void onEvent(T e);

        @Override
        public final void onCompleted() {
            //do not use
        }

        @Override
        public final void onError(Throwable e) {
            //do not use
        }

        /**
         * Catching here keeps an exception thrown by onEvent from reaching the Rx chain; the
         * exception is only printed.
         */
        @Override
        public final void onNext(T e) {
            try {
                onEvent(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static final class CodeFilter implements Func1<Event, Boolean> {
        int[] codes;

        CodeFilter(int... codes) {
            this.codes = codes;
        }

        @Override
        public final Boolean call(Event event) {
            if (event != null) {
                // An empty code list matches no event, so observing with no codes yields nothing.
                for (int code : codes) {
                    if (code == event.code) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static final class TypeFilter implements Func1<Event, Boolean> {
        private Class type;

        TypeFilter(Class type) {
            this.type = type;
        }

        @Override
        public final Boolean call(Event event) {
            return event != null && event.payload != null
                    && type.isInstance(event.payload);

        }
    }

    private static final class PayloadExtractor<T> implements Func1<Event, T> {
        @Override
        public final T call(Event event) {
            return (T) event.payload;
        }
    }
}
