package com.caltezo.preciousmetal.widget.convenientbanner.holder;

/**
 * Makes a new PageHolder for each page the banner instantiates.
 */
public interface PageHolderCreator<Holder> {
    Holder createHolder();
}
