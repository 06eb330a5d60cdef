/*
 * Defines the contracts of a model-view-presenter pair: a presenter is typed to one view, gets it
 * through attachView, and reaches progress, messages and navigation only through that view.
 */
package com.belderex.ais.mvp.base

import com.belderex.ais.ui.navigator.ViewNavigator

interface BaseMvp {

    interface View {

        val viewNavigator: ViewNavigator

        fun setProgressIndicator(active: Boolean)

        fun showMessage(text: String?)

        fun showMessage(textId: Int)

        fun showUnknownErrorMessage()
    }

    interface Presenter<V : View> {

        fun attachView(view: V)

        fun detachView()

        /**
         * Null whenever no view is attached, since navigation comes from the view.
         */
        val viewNavigator: ViewNavigator?
            get() = view?.viewNavigator

        val view: V?

        fun onError(throwable: Throwable)

        fun onError(textId: Int)

        fun onError(text: String)

        fun setProgressIndicator(active: Boolean)

        fun onComplete()
    }
}
