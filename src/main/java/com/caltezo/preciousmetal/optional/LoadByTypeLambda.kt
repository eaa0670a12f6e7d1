/*
 * Looks up a ware name for the given id through WareCache.loadWareName.
 */
package com.caltezo.preciousmetal.optional

class LoadByTypeLambda(private val callback: (String) -> Unit) :
        Function1<String, Unit> {
    override fun invoke(tradeType: String) {
        WareCache.loadWareName(tradeType, callback)
    }
}
