/*
 * Single shared, stateless RxJava error action that casts its argument to Throwable and prints its
 * stack trace.
 */
package com.caltezo.preciousmetal.ui.home;

import rx.functions.Action1;

final class ErrorPrinter implements Action1 {

    private ErrorPrinter() {
    }

    private static final ErrorPrinter instance = new ErrorPrinter();

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }

}
