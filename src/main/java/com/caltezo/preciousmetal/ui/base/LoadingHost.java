package com.caltezo.preciousmetal.ui.base;

/**
 * Marker for loading hosts; adds nothing beyond DialogView's two calls.
 */
public interface LoadingHost extends DialogView {
}
