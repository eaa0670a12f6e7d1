package com.caltezo.preciousmetal.ui.splash;

/**
 * 无操作action
 */
final class NoopOnDelayAction implements rx.b.b_2 {
    /**
     * This is a shared stateless action whose argument is ignored.
     */
    private NoopOnDelayAction() {

    }

    private static final NoopOnDelayAction INSTANCE = new NoopOnDelayAction();

    public static rx.b.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
        //do nothing
    }
}
