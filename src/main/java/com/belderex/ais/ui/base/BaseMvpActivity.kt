/*
 * Ties an activity to an MVP presenter: the presenter is created and attached in onCreate and
 * detached in onDestroy. The view callbacks that the presenter calls show toasts or toggle the
 * progress bar.
 */
package com.belderex.ais.ui.base

import android.os.Bundle
import android.view.View
import com.belderex.ais.R
import com.belderex.ais.ext.ui.toast
import com.belderex.ais.mvp.base.BaseMvp

abstract class BaseMvpActivity<P : BaseMvp.Presenter<V>, V : BaseMvp.View> : BaseActivity(), BaseMvp.View {

    /**
     * Null until onCreate has run.
     */
    var presenter: P? = null
        private set

    protected abstract fun createPresenter(): P

    protected val presenterView: V
        /**
         * Relies on the subclass implementing V, because the cast itself is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        get() = this as V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presenter = createPresenter()
        presenter.attachView(presenterView)
        this.presenter = presenter
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    override fun showMessage(text: String?) {
        this.toast(text)
    }

    override fun showMessage(textId: Int) {
        this.toast(textId)
    }

    override fun showUnknownErrorMessage() {
        this.toast(R.string.unknown_error)
    }

    override fun setProgressIndicator(active: Boolean) {
        progressBar?.visibility = if (active) View.VISIBLE else View.GONE
    }
}
