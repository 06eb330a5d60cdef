/*
 * Contract between the news list screen and its presenter. The presenter fetches one page and
 * hands its items to View.showNews, with the progress indicator off unless asked for.
 */
package com.belderex.ais.ui.activities.news

import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.mvp.base.BaseMvp

interface NewsMvp: BaseMvp {
    interface View : BaseMvp.View {
        fun showNews(items: List<NewsInfo>)
    }

    interface Presenter : BaseMvp.Presenter<NewsMvp.View> {
        fun getNews(
            page: Int,
            perPage: Int,
            needProgressIndicator: Boolean = false
        )
    }
}
