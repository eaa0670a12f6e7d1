package com.caltezo.preciousmetal.optional;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unchecked"})
public final class RxBus {
    private final Map<Class<?>, Event> subjectsByType = new ConcurrentHashMap<>();
    private rx.h.c_2<Event, Event> subject = new rx.h.b_2<>(rx.h.a_2.c());

    private static final class Event {
        int code;
        Object payload;
    }

    private static final class InstanceHolder {
        private static RxBus instance = new RxBus();
    }

    private RxBus() {
    }

    public static void post(int code) {
        // Posts a code-only event; its payload is null, so observeType subscribers never receive
        // it.
        postEvent(null, code);
    }

    public static void postEvent(Object event, int code) {
        Event sendEvent = new Event();
        sendEvent.code = code;
        sendEvent.payload = event;
        InstanceHolder.instance.subject.a(sendEvent);
    }

    // Only the listed codes pass the filter, and calling with no codes matches nothing.
    public static rx.a_2<Integer> observeCode(final int... code) {
        return InstanceHolder.instance.subject
                .a(new CodeFilter(code))
                .c(new rx.b.e_2<Event, Integer>() {
                    @Override
                    public Integer a(Event sEvent) {
                        return sEvent.code;
                    }
                });
    }

    // An event passes only if its code is listed and its payload is non-null and an instance of
    // type, subclasses included.
    public static <T> rx.a_2<T> observeType(final Class<T> type, int... code) {
        return InstanceHolder.instance.subject
                .a(new CodeFilter(code))
                .a(new TypeFilter(type))
                .c(new PayloadExtractor<T>());
    }

    public abstract static class EventSubscriber<T> extends rx.e_2<T> {
        public abstract void onEvent(T e);

        @Override
        public final void a() {
            //do not use
        }

        @Override
        public final void a(Throwable e) {
            //do not use
        }

        /**
         * Exceptions from onEvent are printed and not rethrown.
         */
        @Override
        public final void a(T e) {
            try {
                onEvent(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static final class CodeFilter implements rx.b.e_2<Event, Boolean> {
        int[] codes;

        CodeFilter(int... codes) {
            this.codes = codes;
        }

        @Override
        public final Boolean a(Event event) {
            if (event != null) {
                for (int code : codes) {
                    if (code == event.code) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static final class TypeFilter implements rx.b.e_2<Event, Boolean> {
        private Class type;

        TypeFilter(Class type) {
            this.type = type;
        }

        @Override
        public final Boolean a(Event event) {
            return event != null && event.payload != null
                    && type.isInstance(event.payload);

        }
    }

    private static final class PayloadExtractor<T> implements rx.b.e_2<Event, T> {
        @Override
        public final T a(Event event) {
            return (T) event.payload;
        }
    }
}
