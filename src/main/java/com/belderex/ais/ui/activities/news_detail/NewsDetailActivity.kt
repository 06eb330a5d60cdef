/*
 * Shows one news item whose id arrives as the newsId intent extra. onCreate asks
 * NewsDetailPresenter for the item, and the presenter calls showNews back to fill the title, date,
 * image, header and HTML body. The bottom bar is hidden when preferences hold no user.
 */
package com.belderex.ais.ui.activities.news_detail

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.Preferences
import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ext.ui.load
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.ui.widgets.BottomMenuView
import com.belderex.ais.util.Constants

class NewsDetailActivity : BaseMvpActivity<NewsDetailMvp.Presenter, NewsDetailMvp.View>(),
    NewsDetailMvp.View {

    override val layoutRes = R.layout.activity_news_detail

    override fun createPresenter(): NewsDetailMvp.Presenter = NewsDetailPresenter()

    private val preferences: Preferences by PreferencesProvider()

    override fun showNews(news: NewsInfo) {
        findViewById<TextView>(R.id.titleTextView).text = news.shortTitle
        findViewById<TextView>(R.id.dateTextView).text =
            Constants.DATE_FORMAT_D_M_Y.format(news.publishDate.time)
        findViewById<ImageView>(R.id.imageView).load(news.image)
        findViewById<TextView>(R.id.headerTextView).text = news.title
        // The HTML text is prefixed with a body tag that sets margin and padding to zero, so the
        // content has no default inset inside the WebView.
        findViewById<WebView>(R.id.descriptionWebView).loadData("<body style=\"margin: 0; padding: 0\">${news.text}", "text/html; charset=UTF-8", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read as a nullable Integer. With no id, no request is made and the views
        // stay empty.
        intent["newsId", Int::class.javaObjectType]?.let { newsId ->
            presenter?.getNews(newsId)
        }
        if(preferences.user == null) {
            findViewById<BottomMenuView>(R.id.bottomBar).visibility = View.GONE
        }

    }
}
