/*
 * Contract for a view offering show2 and hide operations.
 */
package com.caltezo.preciousmetal.ui.base;

public interface ShowHideView {

    void show2();

    void hide();

}
