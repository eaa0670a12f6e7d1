/*
 * Implements the Meiqia SDK init callback and ignores both outcomes; the MeiqiaUtils passed to the
 * constructor is only stored.
 */
package com.caltezo.preciousmetal.util;

import com.meiqia.core.callback.OnInitCallback;

/**
 * 美洽回调适配器
 */
public final class MeiqiaListenerAdapter implements OnInitCallback {
    final MeiqiaUtils meiqiaUtils;

    public MeiqiaListenerAdapter(MeiqiaUtils utils) {
        this.meiqiaUtils = utils;
    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFailure(int i, String s) {

    }
}
