/*
 * Contract for a view that can show and hide a loading indicator.
 */
package com.caltezo.preciousmetal.ui.base;

public interface DialogView {

    void showLoading();

    void hideLoading();

}
