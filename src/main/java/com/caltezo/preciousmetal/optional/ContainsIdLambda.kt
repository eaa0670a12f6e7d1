/*
 * Tells the callback whether the given ware id is a key in WareCache's ware map, ignoring the map
 * it receives.
 */
package com.caltezo.preciousmetal.optional

import com.caltezo.preciousmetal.net.bean.WareListBean

class ContainsIdLambda(private val callback: (Boolean) -> Unit, private val wareId: String) :
        Function1<LinkedHashMap<String, WareListBean.WareItem>, Unit> {

    override fun invoke(it: LinkedHashMap<String, WareListBean.WareItem>) {
        val flag = WareCache.getWares().containsKey(wareId)
        callback(flag)
    }

}
