/*
 * Supports reordering the optional-edit list by dragging: DragTouchHelper wraps DragCallback,
 * which reorders adapter.items and notifies the adapter at each step. Allowed directions depend on
 * the layout manager. Swiping and long-press dragging are both off, so a drag starts only when the
 * helper's startDrag is called. The dragged row is light gray while held and white after release.
 */
package com.caltezo.preciousmetal.optional

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.caltezo.preciousmetal.ui.adapter.OptionalEditAdapter
import java.util.Collections

class ItemDrag {

    class DragTouchHelper(callback: DragCallback) : ItemTouchHelper(callback)

    class DragCallback(private val adapter: OptionalEditAdapter, private val moveCallback: () -> Unit) : ItemTouchHelper.Callback() {

        /**
         *  告诉RecyclerView应该消耗哪些拖动事件，上下左右
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Swipe flags are always 0, so onSwiped is never reached; a grid allows all four drag
            // directions, any other layout only up and down.
            return if (recyclerView?.layoutManager is GridLayoutManager) {
                /**
                 * 表格式允许上下左右拖动事件
                 */
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                makeMovementFlags(dragFlags, 0)
            } else {
                /**
                 * 列表式只需允许上下拖动事件
                 */
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                makeMovementFlags(dragFlags, 0)
            }
        }

        /**
         * 拖动时条目交换回调处理
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPos = viewHolder?.adapterPosition!!
            val toPos = target?.adapterPosition!!

            // Adjacent swaps move the dragged item one slot at a time and shift the items in
            // between by one: from 1 to 4 swaps (1,2), (2,3), (3,4); from 4 to 1 swaps (4,3),
            // (3,2), (2,1).
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(adapter.items, i, i + 1)
                }
            } else {
                for (i in fromPos downTo toPos + 1) {
                    Collections.swap(adapter.items, i, i - 1)
                }
            }

            // onMove can fire several times during one drag, so moveCallback may run repeatedly
            // before release.
            adapter.notifyItemMoved(fromPos, toPos)
            moveCallback()
            return true
        }

        /**
         * 禁止长按触发拖动交换
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        /**
         * 拖动时背景效果处理
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            /**
             * 拖动变背景灰色
             */
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                viewHolder.itemView?.setBackgroundColor(Color.LTGRAY)
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        /**
         * 释放变白色
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Runs once the interaction ends, undoing the gray set in onSelectedChanged.
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }

        /**
         * 未启用滑动，无需处理
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {

        }
    }
}
