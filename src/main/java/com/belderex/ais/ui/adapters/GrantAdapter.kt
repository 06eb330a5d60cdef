/*
 * Displays grant entries as rows that switch between a collapsed and an expanded layout. The view
 * type is the layout id itself, chosen from each item's isExpanded flag. Tapping the first circle
 * image flips that flag and rebinds the row, which picks the other layout. Binding fills up to
 * four text slots from innerText, an optional type label, a 1-based row number, the title, and one
 * tappable text view per link. Link taps are forwarded to onLinkClickListener.
 */
package com.belderex.ais.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belderex.ais.R
import com.belderex.ais.data.models.GrantItem
import com.belderex.ais.data.models.PdfItem
import com.belderex.ais.ui.base.BaseAdapter

class GrantAdapter : BaseAdapter<GrantItem>() {

    /**
     * Receives the PdfItem of a tapped link; while it is null, link taps do nothing.
     */
    var onLinkClickListener: LinkClickListener? = null
    var clickedItem: (() -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // The returned layout id doubles as the view type, so expanded and collapsed rows are
        // recycled separately. A position outside items falls back to the collapsed layout.
        return if (items.getOrNull(position)?.isExpanded == true) {
            R.layout.list_item_grant_expanded
        } else {
            R.layout.list_item_grant
        }
    }

    /**
     * getItemViewType already returns a layout id, so the view type is inflated as it is.
     */
    override fun getLayoutRes(viewType: Int): Int = viewType

    interface LinkClickListener {
        fun onLinkClick(item: PdfItem)
    }

    /**
     * Runs once per created holder, so the listener reads adapterPosition at tap time rather than
     * capturing the item the holder was first bound to.
     */
    override fun ViewHolder.setup(viewType: Int) {
        val imageView = itemView.findViewById<ImageView>(R.id.circleImageView)
        imageView.setOnClickListener {
            val item = getItem(adapterPosition)
            val isExpanded = item?.isExpanded ?: false
            // Flipping isExpanded and then calling notifyItemChanged makes getItemViewType return
            // the other layout, so the row is rebound in the opposite form.
            getItem(adapterPosition)?.isExpanded = !isExpanded
            notifyItemChanged(adapterPosition)
        }
    }

    override fun ViewHolder.bind(grant: GrantItem, position: Int, viewType: Int) {
        with(itemView) {
            findViewById<TextView>(R.id.participiansDescrCategoriesTextView)?.let { tv ->
                // Hidden first, so a recycled row keeps no slot from an earlier item with more
                // entries.
                tv.visibility = View.GONE
                // Slot n shows innerText[n-1]. With a two-entry list, for example, slots 1 and 2
                // show text while slots 3 and 4 stay hidden with their images; a null innerText
                // hides every slot.
                grant.innerText?.getOrNull(0)?.let { text ->
                    tv.text = text
                    tv.visibility = View.VISIBLE
                    // Тоже меняем видимость у связанного ImageView
                    findViewById<ImageView>(R.id.circleImageView).visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.participiansDescrCategoriesTextView2)?.let { tv ->
                tv.visibility = View.GONE
                findViewById<ImageView>(R.id.circleImageView2).visibility = View.GONE
                grant.innerText?.getOrNull(1)?.let { text ->
                    tv.text = text
                    tv.visibility = View.VISIBLE
                    // Тоже меняем видимость у связанного ImageView
                    findViewById<ImageView>(R.id.circleImageView2).visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.participiansDescrCategoriesTextView3)?.let { tv ->
                tv.visibility = View.GONE
                findViewById<ImageView>(R.id.circleImageView3).visibility = View.GONE
                grant.innerText?.getOrNull(2)?.let { text ->
                    tv.text = text
                    tv.visibility = View.VISIBLE
                    // Тоже меняем видимость у связанного ImageView
                    findViewById<ImageView>(R.id.circleImageView3).visibility = View.VISIBLE
                }
            }

            findViewById<TextView>(R.id.participiansDescrCategoriesTextView4)?.let { tv ->
                tv.visibility = View.GONE
                findViewById<ImageView>(R.id.circleImageView4).visibility = View.GONE
                grant.innerText?.getOrNull(3)?.let { text ->
                    tv.text = text
                    tv.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.circleImageView4).visibility = View.VISIBLE
                }
            }

            // The format label appears only when the grant has a type.
            findViewById<TextView>(R.id.tvFirstFormat)?.let { tv ->
                tv.visibility = View.GONE
                grant.type?.let { text ->
                    tv.text = text
                    tv.visibility = View.VISIBLE
                }
            }
            // Numbering is 1-based from the adapter position, so position 0 reads "1".
            findViewById<TextView>(R.id.countTextView).text = "${adapterPosition + 1}"
            findViewById<TextView>(R.id.titleTextView).text = grant.title


            // Динамическое создание ссылок
            findViewById<LinearLayout>(R.id.layoutLinks)?.let { layout ->
                layout.removeAllViews()
                // The layout was just emptied, so each bind leaves exactly one text view per link,
                // in list order, and never stacks links from earlier binds.
                grant.links.forEach { item ->
                    val linkView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_link, null) as TextView
                    linkView.text = item.title
                    linkView.setOnClickListener {
                        // Each view's listener captures its own PdfItem, so a tap reports the link
                        // that was tapped.
                        onLinkClickListener?.onLinkClick(item)
                    }
                    layout.addView(linkView)
                }
            }
        }
    }
}
