package com.caltezo.preciousmetal.ui.splash;

/**
 * null 结果
 */
final class NullResultFunction implements a.c.a.b_2 {
    /**
     * This is a single shared instance with no state, and it returns null for any input.
     */
    private NullResultFunction() {

    }

    private static final NullResultFunction INSTANCE = new NullResultFunction();

    public static a.c.a.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o) {
        return null;
    }
}
