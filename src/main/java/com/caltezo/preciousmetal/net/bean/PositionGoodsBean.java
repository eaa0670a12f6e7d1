/*
 * Holds one held line: direction, name, count, average price, guaranteed price and a flat value,
 * all filled once by the single constructor.
 */
package com.caltezo.preciousmetal.net.bean;

public class PositionGoodsBean {

    public String trade_direction;
    public String sware_name;
    public int position_number;
    public double position_avg_price;
    public double guaranteed_price;
    public double goods_flat;

    /**
     * Arguments follow field order, and there is no no-arg constructor, so every instance needs
     * all six values.
     */
    public PositionGoodsBean(String trade_direction, String sware_name, int position_number, double position_avg_price, double guaranteed_price, double goods_flat) {
        this.trade_direction = trade_direction;
        this.sware_name = sware_name;
        this.position_number = position_number;
        this.position_avg_price = position_avg_price;
        this.guaranteed_price = guaranteed_price;
        this.goods_flat = goods_flat;
    }
}
