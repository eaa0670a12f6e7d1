package common.function.mapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback written as apply, usable wherever Kotlin code takes a function of one
 * value (e.g. WareCache.loadSelectedTradeType); the result of apply is dropped.
 */
public interface ResultMapper extends Function1<Object, Unit> {
    Object apply(Object value);

    @Override
    default Unit invoke(Object value) {
        apply(value);
        return Unit.INSTANCE;
    }
}
