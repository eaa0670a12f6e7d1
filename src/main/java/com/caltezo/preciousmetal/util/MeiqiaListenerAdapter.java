package com.caltezo.preciousmetal.util;

import com.meiqia.core.d.l;

/**
 * 美洽回调适配器
 */
public final class MeiqiaListenerAdapter implements l {
    final MeiqiaUtils meiqiaUtils;

    public MeiqiaListenerAdapter(MeiqiaUtils utils) {
        this.meiqiaUtils = utils;
    }

    /**
     * Both callbacks do nothing.
     */
    @Override
    public void a(String s) {

    }

    @Override
    public void a(int i, String s) {

    }
}
