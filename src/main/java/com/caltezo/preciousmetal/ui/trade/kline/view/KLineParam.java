/*
 * Serializable ware selection: exchangeId defaults to 1, enabled to true, and wareId stays null
 * unless passed in.
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import java.io.Serializable;

public final class KLineParam
        implements Serializable {

    public int exchangeId = 1;
    public String wareId;
    public boolean enabled = true;

    public KLineParam() {
    }

    public KLineParam(String wareId) {
        this.wareId = wareId;
    }
}
