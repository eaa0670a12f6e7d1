package com.caltezo.preciousmetal.widget.guide.listener;

/**
 * Told once each time a shown guide overlay is removed.
 */
public interface OverlayListener {
    void onDismiss();
}
