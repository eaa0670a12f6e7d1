/*
 * Builds a tappable list of trade types inside the view. On construction it inflates a container,
 * then asks WareCache for the ware map and adds one row per entry, showing a marker icon only on
 * the current trade type. Tapping a row stores that type in WareCache and then calls the
 * no-argument listener.
 */
package com.caltezo.preciousmetal.ui.trade

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.caltezo.preciousmetal.R
import com.caltezo.preciousmetal.optional.WareCache

class TypePopView(context: Context) : FrameLayout(context) {
    var listener: (() -> Unit)? = null
    var mContainer: LinearLayout? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_type_pop, this)
        mContainer = view.findViewById<View>(R.id.container) as LinearLayout
        // Rows are added only inside this callback, so the container stays empty until WareCache
        // delivers the map.
        WareCache.requestWares { wareMap ->
            var index = 0
            wareMap.forEach { (type, item) ->
                val wareView = LayoutInflater.from(context).inflate(R.layout.item_view_type_pop, null)
                val icon = wareView.findViewById<View>(R.id.icon_ag)!!
                // Rows that are not selected use INVISIBLE, not GONE, so they keep the icon's
                // space and all titles stay aligned.
                icon.visibility =
                    if (type == WareCache.getTradeType()) View.VISIBLE else View.INVISIBLE
                (wareView.findViewById<View>(R.id.tv_ag) as TextView).text = item.ware_name
                // The last item has no divider
                if (index == wareMap.size - 1) {
                    wareView.findViewById<View>(R.id.line)!!.visibility = View.INVISIBLE
                }
                wareView.setOnClickListener {
                    // The selection is written to WareCache before the listener runs, so the
                    // listener already reads the new type.
                    WareCache.selectTradeType(type)
                    listener?.invoke()
                }
                mContainer?.addView(wareView)
                index++
            }
        }
    }

    /**
     * This overload takes a no-argument lambda and is separate from View.setOnClickListener. It
     * fires when a row is chosen, not when the view itself is tapped.
     */
    fun setOnClickListener(l: () -> Unit) {
        this.listener = l
    }

}
