/*
 * Wraps one MarketBean quote with a type string, two false-by-default flags and a sortNum that
 * starts at -1.
 */
package com.caltezo.preciousmetal.net.bean;

public class OptionalCacheBean
{

    public MarketBean.DataBean data;
    public String type;
    public boolean isSelect=false;
    public boolean isOptional=false;
    public int sortNum=-1;
}
