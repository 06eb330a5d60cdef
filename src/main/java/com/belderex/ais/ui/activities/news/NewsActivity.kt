/*
 * Shows a paged news list with a search field that can be toggled on and off, and a bottom bar
 * chosen by whether a user is stored in preferences. The activity asks NewsPresenter for pages,
 * and each delivered page comes back through showNews. showNews appends the items and moves the
 * page counter forward. The endless adapter wraps NewsAdapter and calls onLoadMoreRequested when
 * it wants the next page, so page must move forward only when a page is delivered.
 */
package com.belderex.ais.ui.activities.news

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.belderex.ais.R
import com.belderex.ais.data.Preferences
import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.adapters.NewsAdapter
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.util.Utils
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseMvpActivity<NewsMvp.Presenter, NewsMvp.View>(), NewsMvp.View,
    EndlessRecyclerViewAdapter.RequestToLoadMoreListener {

    override val layoutRes = R.layout.activity_news

    override fun createPresenter(): NewsMvp.Presenter = NewsPresenter()

    // Next page to request, counted from 1. It moves forward only in showNews, so after a request
    // that delivers nothing the next request asks for the same number again.
    private var page = 1
    private var perPage = 10

    private val adapter = NewsAdapter().apply {
        onItemClick { item, _ ->
            viewNavigator?.showNewsDetailView(item.id)
        }
    }

    // Wraps adapter with a progress_bar row and reports load-more requests to this activity.
    // showNews tells it through onDataReady whether more pages may exist.
    private val endlessAdapter = EndlessRecyclerViewAdapter(this, adapter, this, R.layout.progress_bar, false)

    private val preferences: Preferences by PreferencesProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        newsRecyclerView.adapter = endlessAdapter
        // The first page loads with the progress indicator on. Later pages from
        // onLoadMoreRequested use the default, which is false.
        presenter?.getNews(page, perPage, true)

        searchEditTextView.setOnEditorActionListener{_, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchViewState(false)
            }
            // Returns true for every action id, so the event counts as handled even when it is not
            // the IME search action.
            return@setOnEditorActionListener true
        }

        searchIconImageView.setOnClickListener{
            searchViewState(true)
        }
    }



    override fun onResume() {
        super.onResume()
        if(preferences.user != null) {
            // findViewById gives null when the current layout has no guestBottomBar, so the guest
            // bar and its listeners are touched only when it is present.
            if(findViewById<LinearLayout>(R.id.guestBottomBar) != null) {
                guestBottomBar.visibility = View.GONE
            }
            bottomBar.visibility = View.VISIBLE
        } else {
            if(findViewById<LinearLayout>(R.id.guestBottomBar) != null) {
                bottomBar.visibility = View.INVISIBLE
                guestBottomBar.visibility = View.VISIBLE
                toAuthorizeTextView.setOnClickListener { viewNavigator?.showChoiceView() }
                rbGrants.setOnClickListener { viewNavigator?.showGrantView() }
            }
        }
    }

    // true swaps the static label for the edit field, focuses it and opens the keyboard. false
    // reverses this and hides the keyboard.
    fun searchViewState(visible: Boolean) {
        if(visible) {
            searchFieldTextView.visibility = View.GONE
            searchEditTextView.visibility = View.VISIBLE
            searchEditTextView.requestFocus()
            Utils.showKeyboard(this, searchEditTextView)

        } else if (!visible) {
            searchFieldTextView.visibility = View.VISIBLE
            searchEditTextView.visibility = View.GONE

            Utils.hideKeyboard(this)
        }
    }

    override fun showNews(items: List<NewsInfo>) {
        page += 1
        adapter.addItems(items)
        // A full page means more may exist. With perPage 10, a page of 10 items keeps loading on
        // and moves page from 1 to 2, while a page of 7 items ends paging.
        endlessAdapter.onDataReady(items.size >= perPage)
    }

    override fun onLoadMoreRequested() {
        presenter?.getNews(page, perPage)
    }
}
