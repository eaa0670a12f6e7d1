/*
 * A tab item whose title comes from an XML attribute and whose underline shows only while the tab
 * is selected.
 */
package com.caltezo.preciousmetal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.caltezo.preciousmetal.R

class OptionalTabItemView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var mTitle: TextView? = null
    var mLine: View? = null
    var mTitleText: String? = null

    init {
        // When the view is created from code, attrs is null, so the title stays empty until
        // setTitle is called.
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionalTabItemView)
            // Index 0 is the first attribute of the OptionalTabItemView styleable, and it is null
            // when the attribute is absent. The TypedArray is recycled immediately after this
            // read.
            mTitleText = typedArray.getString(0)
            typedArray.recycle()
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_optional_tab, this)
        mTitle = view.findViewById<View>(R.id.tv_title) as TextView?
        mLine = view.findViewById(R.id.line)
        mTitle?.text = mTitleText
    }

    /**
     * A selected tab shows its underline; the title takes its colour from the selected state.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // INVISIBLE keeps the underline's space, so the tab's height does not change when the
        // selection changes.
        mLine?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun setTitle(title: String) {
        // Only the TextView changes here. mTitleText keeps the value it got from XML.
        this.mTitle?.text = title
    }
}
