/*
 * Loads one news item by id. It turns the progress indicator on before the request and turns it
 * off only after the view has been given the item. Failures go to the inherited onError handler
 * instead.
 */
package com.belderex.ais.ui.activities.news_detail

import com.belderex.ais.ext.rx.applySchedulersSingle
import com.belderex.ais.mvp.base.BasePresenterImpl

class NewsDetailPresenter : BasePresenterImpl<NewsDetailMvp.View>(),
    NewsDetailMvp.Presenter {

    override fun getNews(newsId: Int) {
        setProgressIndicator(true)
        fadmApiClient.getNewsDetail(newsId)
            .applySchedulersSingle()
            .subscribe ({

                view?.showNews(it)
                setProgressIndicator(false)
            }, this::onError)
    }
}
