package com.caltezo.preciousmetal.ui.base;

/**
 * Marker for loading hosts, typed by their presenter; adds nothing beyond DialogView's two calls.
 */
public interface LoadingHost<P> extends DialogView {
}
