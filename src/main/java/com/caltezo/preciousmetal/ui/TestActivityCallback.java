package com.caltezo.preciousmetal.ui;

import a.c.a.b_2;

final class TestActivityCallback implements b_2 {

    /**
     * One shared instance is enough because the class holds no state. The result passed in is
     * ignored.
     */
    private static final TestActivityCallback INSTANCE = new TestActivityCallback();

    private TestActivityCallback() {
    }

    public static b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object a(Object result) {
        return TestActivity.access$3500();
    }
}
