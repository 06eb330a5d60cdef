/*
 * Loads the portfolio from apiClient as one list of links followed by files, and adds or deletes
 * entries, reloading the list after each successful change. Attaching a view starts the first
 * load. HTTP failures while adding are parsed as an ApiError body, and its errors go to the view.
 * Other failures go to onError.
 */
package com.belderex.ais.ui.fragments.portfolio

import com.belderex.ais.R
import com.belderex.ais.data.models.ApiError
import com.belderex.ais.data.models.PortfolioItem
import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.ObjectMapperProvider
import okhttp3.ResponseBody
import retrofit2.HttpException

class PortfolioPresenter : BasePresenterImpl<PortfolioMvp.View>(),
        PortfolioMvp.Presenter {

    override fun attachView(view: PortfolioMvp.View) {
        super.attachView(view)
        getPortfolio()
    }

    override fun getPortfolio() {
        apiClient
                .getPortfolio()
                .invoke {
                    // Links come first, then files. For example, 2 links and 3 files give 5 items,
                    // with the links at positions 0 and 1.
                    val list = arrayListOf<PortfolioItem>()
                    list.addAll(it.links)
                    list.addAll(it.files)
                    view?.showPortfolio(list)
                }
    }

    override fun createPortfolioFile(path: String) {
        apiClient.addFile(path)
            .invoke(onError = {
                if (it is HttpException) {
                    view?.showMessage(R.string.erros_occured)
                    // The generic message is shown first. The body is then parsed, so the view can
                    // also get field errors.
                    it.response()?.errorBody()?.extractMessage()
                } else {
                    onError(it)
                }
            }) {
                // Reloading before successfulAdded makes the view receive the new list as well as
                // the success signal.
                getPortfolio()
                view?.successfulAdded()
            }
    }

    /**
     * Reads the body as a string and parses it with the mapper into ApiError. Only a non-null
     * errors value reaches the view. Any read or parse exception is printed and then dropped.
     */
    private fun ResponseBody.extractMessage() {
        try {
            val json = ObjectMapperProvider().value
                    .fromJson(this.string(), ApiError::class.java)
            val errors = json?.errors
            if (errors != null) {
                view?.showErrorValue(errors)
            }
        } catch (exception: Exception) { exception.printStackTrace() }
    }

    override fun createPortfolioLink(link: String) {
        // Unlike adding a file, an HTTP failure here shows no generic message, only the parsed
        // errors.
        apiClient
                .addLink(link)
                .invoke(onError = {
                    if (it is HttpException) it.response()?.errorBody()?.extractMessage() else onError(it)
                }) {
                    getPortfolio()
                    view?.successfulAdded()
                }
    }

    override fun deletePortfolio(id: Int) {
        apiClient
                .deletePortfolio(id)
                .invoke {
                    // A delete only reloads the list and sends no separate confirmation to the
                    // view.
                    getPortfolio()
                }
    }
}
