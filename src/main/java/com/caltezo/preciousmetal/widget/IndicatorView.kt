/*
 * Shows a row of dot indicators for paged content. updateIndicators grows or shrinks the indicator
 * list to match a page count, then marks one dot as selected so its selector drawable changes. The
 * list and the view's children must stay one to one in order, because removal drops the last child
 * together with the last list entry.
 */
package com.caltezo.preciousmetal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.caltezo.preciousmetal.R
import com.caltezo.preciousmetal.util.DensityUtil

class IndicatorView : LinearLayout {
    private val indicators: ArrayList<ImageView> = ArrayList()

    private val counts: Int
        get() = indicators.size

    private val currentIndicator: Int
        get() = currentPosition

    var currentPosition: Int = 0

    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER_VERTICAL
    }

    fun updateIndicators(count: Int, position: Int) {
        // The method returns early when nothing changed. counts is just indicators.size and
        // currentIndicator is currentPosition.
        if (count == counts && position == currentIndicator) return
        // A count of zero or less leaves the dots and currentPosition untouched.
        if (count > 0) {
            // An out-of-range position falls back to 0. For example, count 3 with position 5 gives
            // 0.
            currentPosition = (if (position < 0 || position > count - 1) 0 else position)
            val diff: Int
            // A single page shows no dots. Every indicator is removed, and setCurrentIndicator
            // then returns at its range check because the list is empty.
            if (count <= 1) {
                removeIndicators(indicators.size)
            } else if (count > indicators.size) {
                // For example, with 2 dots and a count of 5, diff is 3, so three dots are
                // appended, each with 3dp padding on both sides.
                diff = count - indicators.size
                if (diff > 0)
                    for (i in 1..diff) {
                        val imageView = ImageView(context)
                        imageView.setImageResource(R.drawable.indicator_market_selector)
                        imageView.setPadding(DensityUtil.dp2px(context, 3f), 0, DensityUtil.dp2px(context, 3f), 0)
                        addView(imageView)
                        this@IndicatorView.indicators.add(imageView)
                    }
            } else if (count < indicators.size) {
                // For example, with 5 dots and a count of 2, the last 3 are removed.
                diff = indicators.size - count
                removeIndicators(diff)
            }
            setCurrentIndicator(currentPosition)
        }
    }


    private fun setCurrentIndicator(position: Int) {
        if (position < 0 || position > indicators.size - 1) return
        for (indicator in indicators) {
            indicator.isSelected = false
        }
        indicators[position].isSelected = true
    }

    private fun removeIndicators(count: Int) {
        // A request to remove more dots than exist removes none at all, rather than removing some
        // of them.
        if (count <= 0 || count > indicators.size) return
        repeat(count){
            removeViewAt(childCount - 1)
            indicators.removeAt(indicators.size - 1)
        }
    }

}
