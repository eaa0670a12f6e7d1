package com.caltezo.preciousmetal.ui.home;

import rx.functions.Func1;

/**
 * Single shared RxJava function that maps any input to null. HomePresenter uses it as the
 * onErrorReturn mapper for quote requests.
 */
final class NullMapper implements Func1 {

    private NullMapper() {
    }

    private static final NullMapper instance = new NullMapper();

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return null;
    }

}
