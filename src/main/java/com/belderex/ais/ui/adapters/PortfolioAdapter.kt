/*
 * Lists portfolio entries of two kinds, files and links, and each kind uses its own row layout.
 * getItemViewType returns a layout resource as the view type, getLayoutRes passes that value back
 * to inflate it, and bind then checks the item's runtime class to choose bindFile or bindLink.
 * Both binders fill in the name and the added-date text. They send the entry's link to linkClicked
 * and its id to deleteItem.
 */
package com.belderex.ais.ui.adapters

import com.belderex.ais.R
import com.belderex.ais.data.models.File
import com.belderex.ais.data.models.FileType
import com.belderex.ais.data.models.Link
import com.belderex.ais.data.models.PortfolioItem
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.list_item_portfolio_file.view.*

class PortfolioAdapter : BaseAdapter<PortfolioItem>() {

    var linkClicked: ((String) -> Unit)? = null
    var deleteItem: ((Int) -> Unit)? = null

    // The view type is the layout resource of the item
    override fun getItemViewType(position: Int): Int {
        // Every viewType other than LINK, including any future type, gets the file layout.
        return if (items[position].viewType == FileType.LINK) R.layout.list_item_portfolio_link else R.layout.list_item_portfolio_file
    }

    override fun getLayoutRes(viewType: Int) = viewType

    override fun ViewHolder.bind(data: PortfolioItem, position: Int, viewType: Int) {
        // The layout comes from viewType, but the binder is chosen by class, so the two checks are
        // independent. An item that is neither File nor Link gets no fields set.
        if (data is File)
            bindFile(this, data)
        else if (data is Link)
            bindLink(this, data)
    }

    private fun bindFile(holder: ViewHolder, file: File) {
        with(holder.itemView) {
            resourceTextView.text = file.name
            resourceTextView.setOnClickListener {
                linkClicked?.invoke(file.link)
            }
            resourceDescriptionTextView.text = Utils.addedDateTime(file.createdAt)
            deleteImageView.setOnClickListener {
                deleteItem?.invoke(file.id)
            }
        }
    }

    private fun bindLink(holder: ViewHolder, link: Link) {
        with(holder.itemView) {
            resourceTextView.text = link.name
            resourceTextView.setOnClickListener {
                linkClicked?.invoke(link.link)
            }
            resourceDescriptionTextView.text = Utils.addedDateTime(link.createdAt)
            deleteImageView.setOnClickListener {
                deleteItem?.invoke(link.id)
            }
        }
    }

}
