/*
 * Binds OptionalCacheBean rows into one row layout whose controls depend on mType. Index and goods
 * lists show an add button or an 'added' label, while the optional list shows a check box and a
 * drag handle. Clicks change the bean in place and report to the owner through addClick,
 * selectClick and longClick, so the added and selected state lives in items rather than in the
 * views. Every row, whatever the mode, shows the name, the ware id and an optional coloured label.
 */
package com.caltezo.preciousmetal.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.caltezo.preciousmetal.R
import com.caltezo.preciousmetal.net.bean.OptionalCacheBean
import com.caltezo.preciousmetal.optional.OptionalCache
import com.caltezo.preciousmetal.util.DensityUtil

class OptionalEditAdapter(
        private val context: Context,
        private val mType: String,
        val items: ArrayList<OptionalCacheBean>,
        private val addClick: (OptionalCacheBean) -> Unit,
        private val selectClick: () -> Unit,
        private val longClick: (holder: RecyclerView.ViewHolder) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the layout params of the row's root element.
        val view = LayoutInflater.from(context).inflate(R.layout.item_optional_add, null)
        return AddHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AddHolder.
        holder as AddHolder
        val bean = items[position]
        val item = bean.data

        // Any other mType matches neither branch and leaves those views as the layout or a
        // recycled row left them.
        when (mType) {
        // 非自选的指数,商品
            OptionalCache.exponentListKey,
            OptionalCache.nanListKey -> {
                with(holder) {
                    checkBox?.visibility = View.GONE
                    block?.visibility = View.VISIBLE
                    hasAddedView?.visibility = if (bean.isOptional) View.VISIBLE else View.GONE
                    // 加自选的图标和'已'添加
                    addIcon?.visibility = if (bean.isOptional) View.GONE else View.VISIBLE
                    dragIcon?.visibility = View.GONE
                    if (!bean.isOptional) {
                        addIcon?.setOnClickListener {
                            // Updates the views at once and marks the bean, so a later rebind
                            // shows the added state without a notify call.
                            addIcon?.visibility = View.GONE
                            hasAddedView?.visibility = View.VISIBLE
                            bean.isOptional = true
                            addClick(bean)
                        }
                    }
                }
            }

        // 自选列表
            OptionalCache.optionalListKey -> {
                with(holder) {
                    checkBox?.visibility = View.VISIBLE
                    block?.visibility = View.GONE
                    addIcon?.visibility = View.GONE
                    hasAddedView?.visibility = View.GONE
                    dragIcon?.visibility = View.VISIBLE
                    checkBox?.setOnClickListener {
                        // Toggles the bean's flag first, so both the check box and the owner's
                        // selectClick see the new value.
                        bean.isSelect = !bean.isSelect
                        checkBox?.isSelected = bean.isSelect
                        selectClick()
                    }
                    dragIcon?.setOnLongClickListener {
                        longClick(holder)
                        // Returning true consumes the long press, so no click follows it.
                        true
                    }
                }
            }
        }

        with(holder) {
            // Set in every mode from the bean, so a recycled row never shows another row's check
            // state.
            checkBox?.isSelected = bean.isSelect

            nameView?.text = item?.name
            kindView?.text = item?.ware_id


            if (TextUtils.isEmpty(item?.label) ||
                    TextUtils.isEmpty(item?.color)) {
                // INVISIBLE rather than GONE keeps the label's space, so rows stay aligned.
                signView?.visibility = View.INVISIBLE
            } else {
                signView?.visibility = View.VISIBLE
                signView?.text = item?.label
                // Color.parseColor throws IllegalArgumentException when the color string can't be
                // parsed.
                signView?.setTextColor(Color.parseColor(item?.color))
                // mutate gives this view its own drawable state, so changing the stroke doesn't
                // recolour other labels sharing the same background. The cast fails if the
                // background is not a GradientDrawable.
                val background = signView?.background?.mutate() as GradientDrawable
                // The stroke is 0.5dp converted to pixels, drawn in the label's colour.
                background.setStroke(DensityUtil.dp2px(FeedbackAPI.mContext, 0.5f),
                        Color.parseColor(item?.color))
            }
        }

    }


    /**
     * Finds each row view once, when the holder is created; the nullable fields let binding skip
     * any view missing from the layout.
     */
    class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: ImageView? = itemView.findViewById(R.id.iv_check_box) as ImageView?
        val block: View? = itemView.findViewById(R.id.block)
        private val marketContainer: RelativeLayout? = itemView.findViewById(R.id.rl_market_container) as RelativeLayout?
        private val titleLayout: LinearLayout? = itemView.findViewById(R.id.ll_title) as LinearLayout?
        val nameView: TextView? = itemView.findViewById(R.id.tv_optional_name) as TextView?
        val signView: TextView? = itemView.findViewById(R.id.tv_sign) as TextView?
        val kindView: TextView? = itemView.findViewById(R.id.tv_optional_kind) as TextView?
        val addIcon: ImageView? = itemView.findViewById(R.id.iv_add) as ImageView?
        val hasAddedView: TextView? = itemView.findViewById(R.id.tv_has_added) as TextView?
        val dragIcon: ImageView? = itemView.findViewById(R.id.iv_drag) as ImageView?
        private val divider: View? = itemView.findViewById(R.id.divider)
    }

}
