package com.caltezo.preciousmetal.ui.splash;

/**
 * 空行为
 */
final class NoopOnNextAction implements rx.b.b_2 {
    /**
     * This is a shared stateless action that ignores its argument and does nothing.
     */
    private NoopOnNextAction() {

    }

    private static final NoopOnNextAction INSTANCE = new NoopOnNextAction();

    public static rx.b.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
        //do nothing
    }
}
