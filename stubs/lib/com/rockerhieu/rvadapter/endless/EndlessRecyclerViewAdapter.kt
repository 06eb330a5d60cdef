// Stand-in for rockerhieu's rv-adapter-endless EndlessRecyclerViewAdapter (not served by any registry).
package com.rockerhieu.rvadapter.endless

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class EndlessRecyclerViewAdapter(
    context: Context,
    wrapped: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val requestToLoadMoreListener: RequestToLoadMoreListener,
    @LayoutRes private val pendingViewResId: Int,
    keepOnAppending: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface RequestToLoadMoreListener {
        fun onLoadMoreRequested()
    }

    @Suppress("UNCHECKED_CAST")
    private val wrapped = wrapped as RecyclerView.Adapter<RecyclerView.ViewHolder>

    private var keepOnAppending = keepOnAppending

    private var loading = false

    init {
        wrapped.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyItemMoved(fromPosition, toPosition)
        })
    }

    fun onDataReady(hasMore: Boolean) {
        loading = false
        keepOnAppending = hasMore
        notifyDataSetChanged()
    }

    override fun getItemCount() = wrapped.itemCount + if (keepOnAppending) 1 else 0

    override fun getItemViewType(position: Int) =
        if (position == wrapped.itemCount) TYPE_PENDING else wrapped.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_PENDING) {
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(pendingViewResId, parent, false)
            ) {}
        } else {
            wrapped.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (getItemViewType(position) == TYPE_PENDING) {
            if (!loading) {
                loading = true
                requestToLoadMoreListener.onLoadMoreRequested()
            }
        } else {
            wrapped.onBindViewHolder(holder, position, payloads)
        }
    }

    private companion object {
        const val TYPE_PENDING = Int.MIN_VALUE
    }
}
