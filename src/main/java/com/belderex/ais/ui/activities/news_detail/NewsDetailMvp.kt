/*
 * Contract for the single-item news screen. The presenter loads an item by id and returns it
 * through View.showNews.
 */
package com.belderex.ais.ui.activities.news_detail

import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.mvp.base.BaseMvp

interface NewsDetailMvp: BaseMvp {
    interface View : BaseMvp.View {
        fun showNews(news: NewsInfo)
    }

    interface Presenter : BaseMvp.Presenter<NewsDetailMvp.View> {
        fun getNews(newsId: Int)
    }
}
