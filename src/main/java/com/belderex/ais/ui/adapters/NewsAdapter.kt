/*
 * Binds each news item into a list_item_news row, showing its short title, its image loaded
 * through the load extension, and its publish date formatted with the shared day-month-year
 * format.
 */
package com.belderex.ais.ui.adapters

import com.belderex.ais.R
import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.ext.ui.load
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Constants
import kotlinx.android.synthetic.main.list_item_news.view.*

class NewsAdapter : BaseAdapter<NewsInfo>() {

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.list_item_news
    }

    override fun ViewHolder.bind(news: NewsInfo, position: Int, viewType: Int) {
        with(itemView) {
            headerTextView.text = news.shortTitle
            newsImageView.load(news.image)
            // The format call receives publishDate.time, the date's time value, and not the date
            // object itself.
            dateTextView.text = Constants.DATE_FORMAT_D_M_Y.format(news.publishDate.time)
        }
    }

}
