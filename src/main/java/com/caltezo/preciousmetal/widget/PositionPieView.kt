/*
 * A row that shows a colour block, a title, a price, optional extra text and a right-hand divider.
 * init applies mBlockColor and mTitleText only once, so changing those fields later has no effect.
 * Callers use the setters, which write straight to the inflated views.
 */
package com.caltezo.preciousmetal.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.caltezo.preciousmetal.R

class PositionPieView(context: Context) : FrameLayout(context) {

    var mBlockColor: Int? = 0
    var mTitleText: String? = ""
    var mBlock: View? = null
    var mTitle: TextView? = null
    var mPrice: TextView? = null
    var mTvExtra: TextView? = null
    var mRightLine: View? = null

    init {

        val inflate = LayoutInflater.from(context).inflate(R.layout.item_position_pie_view, this)
        mBlock = inflate.findViewById(R.id.block)
        mTitle = inflate.findViewById(R.id.tv_title)
        mPrice = inflate.findViewById(R.id.tv_price)
        mTvExtra = inflate.findViewById(R.id.tv_extra)
        mRightLine = inflate.findViewById(R.id.view_right_line)
        // mBlockColor is still 0 here, so the block starts transparent until setColor is called.
        mBlock?.setBackgroundColor(mBlockColor!!)
        mTitle?.text = mTitleText
    }

    fun setPrice(price: String) {
        this.mPrice?.text = price
    }

    fun setTitle(title: String) {
        this.mTitle?.text = title
    }

    fun setColor(color: String) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name, and throws
        // IllegalArgumentException for anything else.
        this.mBlock?.setBackgroundColor(Color.parseColor(color))
    }

    fun setLineVisibility(gone: Int) {
        // Expects a View visibility constant such as View.GONE, which is applied unchanged.
        this.mRightLine?.visibility = gone
    }

    fun setExtraText(extraText: String) {
        mTvExtra?.text = extraText
        // Setting any extra text makes it visible, and nothing in this class hides it again.
        mTvExtra?.visibility = View.VISIBLE
    }
}
