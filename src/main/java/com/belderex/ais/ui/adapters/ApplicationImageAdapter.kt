/*
 * Shows each item as a small photo with rounded corners, loaded from the item's toString(), so any
 * item whose text form is an image path or URL works.
 */
package com.belderex.ais.ui.adapters

import com.belderex.ais.R
import com.belderex.ais.ext.ui.loadWithCorners
import com.belderex.ais.ui.base.BaseAdapter
import kotlinx.android.synthetic.main.list_item_small_photo.view.*

class ApplicationImageAdapter : BaseAdapter<Any>() {

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.list_item_small_photo
    }

    override fun ViewHolder.bind(any: Any, position: Int, viewType: Int) {
        itemView.apply {
            imageView.loadWithCorners(any.toString())
        }
    }

}
