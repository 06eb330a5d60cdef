/*
 * Contract between the portfolio screen and its presenter: the presenter loads, adds as a file
 * path or link, and deletes items. The view receives the list, an added signal, or error details.
 */
package com.belderex.ais.ui.fragments.portfolio

import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.PortfolioItem
import com.belderex.ais.mvp.base.BaseMvp

interface PortfolioMvp : BaseMvp {
    interface Presenter : BaseMvp.Presenter<View> {
        fun getPortfolio()

        fun createPortfolioFile(path: String)

        fun deletePortfolio(id: Int)

        fun createPortfolioLink(link: String)
    }

    interface View : BaseMvp.View {
        fun showPortfolio(items: ArrayList<PortfolioItem>)

        fun successfulAdded()

        fun showErrorValue(errorValue: MessageError)
    }
}
