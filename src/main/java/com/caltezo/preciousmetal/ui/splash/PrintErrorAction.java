/*
 * Shared Action1 used as doOnError on the splash picture request. It casts its argument to
 * Throwable and prints the stack trace, skipping null.
 */
package com.caltezo.preciousmetal.ui.splash;

/**
 * 打印错误的行为
 */
final class PrintErrorAction implements rx.functions.Action1 {
    private PrintErrorAction() {

    }

    private static final PrintErrorAction INSTANCE = new PrintErrorAction();

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        // The cast relies on only Throwables being passed, as doOnError supplies.
        Throwable e = (Throwable) o;
        if (e != null) {
            e.printStackTrace();
        }
    }
}
