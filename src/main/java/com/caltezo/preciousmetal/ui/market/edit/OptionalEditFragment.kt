/*
 * Shows an editable list of the cached entries for one key, which is read from the fragment
 * arguments. onViewCreated binds the views and shows the app bar and bottom bar only for the
 * optional-list key. It also builds the adapter with callbacks for adding, selection changes and
 * drag start, and attaches a drag helper that saves the adapter's items after a move. reloadData
 * refills the adapter's own list from OptionalCache, clears selections and sorts it for two keys,
 * while updateVisibility counts the selected items to style the cancel button. Confirming the
 * cancel dialog removes the selected beans, reloads the list and restyles the button.
 */
package com.caltezo.preciousmetal.ui.market.edit

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.preciousmetal.R
import com.caltezo.preciousmetal.net.bean.OptionalCacheBean
import com.caltezo.preciousmetal.optional.ItemDrag.DragCallback
import com.caltezo.preciousmetal.optional.ItemDrag.DragTouchHelper
import com.caltezo.preciousmetal.optional.OptionalCache
import com.caltezo.preciousmetal.ui.adapter.OptionalEditAdapter
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment
import com.caltezo.preciousmetal.widget.AppBarLayout
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog
import java.util.Collections

/**
 * 自选编辑页行情
 */

class OptionalEditFragment() : LazyBaseFragment() {


    /**
     * Read from the arguments on every access, so it is null when the fragment was built without
     * them, and each `type!!` below would then throw.
     */
    private val type: String? get() = arguments?.getString("type")
    private var appBar: AppBarLayout? = null
    private var recyclerView: RecyclerView? = null
    private var bottomContainer: LinearLayout? = null
    private var addContainer: LinearLayout? = null
    private var cancelView: TextView? = null
    private var adapter: OptionalEditAdapter? = null
    private var dragHelper: DragTouchHelper? = null


    /**
     * Private so that callers go through create, which always stores the type in the arguments.
     */
    private constructor(type: String) : this() {
        arguments = Bundle().apply { putString("type", type) }
    }


    override fun getPageName(): String {
        return "OptionalEditFragment"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_optional_edit, container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBar = view?.findViewById(R.id.appbar_optional_edit) as AppBarLayout?
        recyclerView = view?.findViewById(R.id.rv_recycler) as RecyclerView?
        bottomContainer = view?.findViewById(R.id.ll_bottom_container) as LinearLayout?
        addContainer = view?.findViewById(R.id.ll_add_optional) as LinearLayout?
        cancelView = view?.findViewById(R.id.tv_cancel_optional) as TextView?

        if (type == OptionalCache.optionalListKey) {
            // Only the optional-list key gets the app bar and the bottom bar with the add and
            // cancel controls; other keys show just the list.
            appBar?.visibility = View.VISIBLE
            bottomContainer?.visibility = View.VISIBLE
        } else {
            appBar?.visibility = View.GONE
            bottomContainer?.visibility = View.GONE
        }
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with an empty list that reloadData fills in place. The first callback
        // adds the given bean under this fragment's key, the second reacts to selection changes,
        // and the third starts a drag for the pressed view holder.
        adapter = OptionalEditAdapter(context!!, type!!, ArrayList<OptionalCacheBean>(), {
            OptionalCache.addOptional(it, type!!)
        }, {
            onSelectionChanged()
        }, {
            onDragStart(it)
        })

        recyclerView?.adapter = adapter
        // After a drag, the callback persists adapter.items in their new order.
        dragHelper = DragTouchHelper(DragCallback(adapter!!, {
            OptionalCache.saveOptionalList(adapter?.items)
        }))
        dragHelper?.attachToRecyclerView(recyclerView)

        addContainer?.setOnClickListener {

            (activity as OptionalEditActivity).showFragment(OptionalAddFragment())
        }

        cancelView?.setOnClickListener {
            // The selection is collected when the button is clicked, and confirming removes that
            // collection. For example, 3 selected beans give a title formatted with 3. With no
            // selection, nothing is shown.
            var selectedBeans = ArrayList<OptionalCacheBean>()
            adapter?.items?.forEach { if (it.isSelect) selectedBeans.add(it) }
            if (selectedBeans.size != 0) {
                val preciousDialog = PreciousDialog(context)
                preciousDialog.showDialog(getString(R.string.cancel_optional_title, selectedBeans.size), null, getString(R.string.cancel), View.OnClickListener { preciousDialog.dismiss() },
                        getString(R.string.confirm), View.OnClickListener { onCancelConfirmed(selectedBeans); preciousDialog.dismiss() })
            }
        }

        reloadData()
    }


    private fun onSelectionChanged() {
        updateVisibility()
    }

    /**
     * reloadData clears every isSelect flag, so updateVisibility then counts 0 and puts the button
     * in its gray state.
     */
    private fun onCancelConfirmed(selectBeans: ArrayList<OptionalCacheBean>) {
        OptionalCache.removeOptionalBeans(selectBeans)
        reloadData()
        updateVisibility()
    }

    /**
     * Hands the holder to the touch helper and vibrates for 70 ms as feedback.
     */
    private fun onDragStart(viewHolder: RecyclerView.ViewHolder) {
        dragHelper?.startDrag(viewHolder)
        (context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(70)
    }

    /**
     * Two selected items give cancel_optional formatted with 2, in brown and clickable. Zero
     * selected items give the gray text and make the button unclickable.
     */
    private fun updateVisibility() {
        var selectCount = 0
        adapter?.items?.forEach { if (it.isSelect) selectCount++ }
        if (selectCount > 0) {
            cancelView?.isClickable = true
            cancelView?.setText(context!!.getString(R.string.cancel_optional, selectCount))
            cancelView?.setTextColor(context!!.resources.getColor(R.color.base_brown))
        } else {
            cancelView?.isClickable = false
            cancelView?.setText(context!!.getString(R.string.cancel_optional_gray))
            cancelView?.setTextColor(context!!.resources.getColor(R.color.gray_354a))
        }
    }

    /**
     * The order matters: clear, add the map's values, reset their selection, then sort. Keys other
     * than the two below keep the map's value order.
     */
    private fun reloadData() {
        adapter?.items?.clear()
        adapter?.items?.addAll(OptionalCache.getCacheForKey(type!!).values)
        adapter?.items?.forEach { it.isSelect = false }
        if (type == OptionalCache.nanListKey || type == OptionalCache.exponentListKey) {
            var sortList = adapter?.items
            if (sortList != null && sortList.size > 1) {
                Collections.sort(sortList, OptionalComparator)
            }
        }
        adapter?.notifyDataSetChanged()
    }


    // Non-optional items first, then ascending by sortNum
    private object OptionalComparator : Comparator<OptionalCacheBean> {
        /**
         * Two non-optional beans with sortNum 5 and 2 return 3, so the one with 2 comes first. An
         * optional bean against a non-optional bean returns 1, placing it after.
         */
        override fun compare(lhs: OptionalCacheBean, rhs: OptionalCacheBean): Int {
            return if (lhs.isOptional && !rhs.isOptional) {
                1
            } else if (!lhs.isOptional && rhs.isOptional) {
                -1
            } else {
                lhs.sortNum - rhs.sortNum
            }
        }


    }

    /**
     * The lazy-page show and hide hooks do nothing here, since all loading happens in
     * onViewCreated.
     */
    override fun onPageShow() {
    }

    override fun onPageHide() {
    }

    companion object {


        /**
         * This is the only way to set type, kept in the arguments so that a restored fragment has
         * it too; the adapter callbacks and reloadData depend on it being non-null.
         */
        fun create(type: String): OptionalEditFragment {
            return OptionalEditFragment(type)
        }

    }
}
