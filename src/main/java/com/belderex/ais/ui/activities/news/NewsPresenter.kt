/*
 * Fetches one page of news through the inherited API client and passes the items to the attached
 * view. The call is skipped when no view is attached.
 */
package com.belderex.ais.ui.activities.news

import com.belderex.ais.mvp.base.BasePresenterImpl

class NewsPresenter : BasePresenterImpl<NewsMvp.View>(), NewsMvp.Presenter {

    override fun getNews(
        page: Int, perPage: Int,
        needProgressIndicator: Boolean
    ) {
        fadmApiClient.getNews(page, perPage)
            .invoke(needProgressIndicator,
                onSuccess = { view?.showNews(it) })
    }
}
