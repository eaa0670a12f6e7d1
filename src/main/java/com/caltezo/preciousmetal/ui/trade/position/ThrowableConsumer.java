/*
 * Single shared doOnError action that prints a throwable's stack trace and ignores null; under
 * RxJava's doOnError, the error still reaches the subscriber afterwards.
 */
package com.caltezo.preciousmetal.ui.trade.position;

final class ThrowableConsumer implements rx.functions.Action1
{
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {}

    public static rx.functions.Action1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Object throwable)
    {
        Throwable t = (Throwable) throwable;
        if (t != null) t.printStackTrace();
    }
}
