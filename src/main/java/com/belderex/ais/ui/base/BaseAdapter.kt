/*
 * Generic RecyclerView adapter that owns a mutable item list and leaves the layout choice and
 * binding to subclasses. Each method that changes the list also sends a matching notify call. Each
 * holder gets one click listener when it is created. The item is looked up by the holder's
 * position at click time and passed to the callback registered through onItemClick.
 */
package com.belderex.ais.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.ViewHolder>() {

    @LayoutRes
    protected abstract fun getLayoutRes(viewType: Int): Int

    protected open fun ViewHolder.setup(viewType: Int) {}

    protected abstract fun ViewHolder.bind(item: T, position: Int, viewType: Int)

    var items: MutableList<T> = mutableListOf()
        set(value) {
            // The incoming list is copied, so later changes to the caller's list do not reach the
            // adapter, and the whole list is redrawn.
            field = value.toMutableList()
            notifyDataSetChanged()
        }

    /**
     * The JVM name avoids a clash with the property setter, which has the same erased signature.
     */
    @JvmName("replaceItems")
    fun setItems(items: List<T>) {
        this.items = items.toMutableList()
    }

    private var onItemClick: ((item: T, position: Int) -> Unit)? = null

    fun getItem(position: Int) = items.getOrNull(position)

    fun setItem(item: T, position: Int) {
        // Throws for a position outside the list.
        items[position] = item
        notifyItemChanged(position)
    }

    fun addItems(items: List<T>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItem(item: T) {
        items.add(item)
        notifyItemInserted(items.lastIndex)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // Out-of-range positions are ignored without any notify call.
        if (position < 0 || position >= itemCount) return
        items.removeAt(position)
        // One row is reported as removed, and everything after it as changed, so the rows that
        // moved up are bound again with their new positions.
        notifyItemRemoved(position)
        // Removing position 1 of 5 leaves 4 items, so the changed range starts at 1 with a count
        // of 3.
        notifyItemRangeChanged(position, itemCount - position)
    }

    fun onItemClick(onItemClick: (item: T, position: Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    final override fun getItemCount() = items.size

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(getLayoutRes(viewType))
        val holder = ViewHolder(view)
        holder.itemView.setOnClickListener { onItemViewClick(holder) }
        holder.setup(viewType)
        return holder
    }

    private fun ViewGroup.inflate(
        @LayoutRes layoutRes: Int
    ): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

    private fun onItemViewClick(holder: ViewHolder) {
        val adapterPosition = holder.adapterPosition
        // A holder no longer tied to a position reports -1, which getOrNull turns into null, so no
        // callback fires.
        items.getOrNull(adapterPosition)?.run {
            onItemClick?.invoke(this, adapterPosition)
        }
    }

    final override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position], position, getItemViewType(position))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
