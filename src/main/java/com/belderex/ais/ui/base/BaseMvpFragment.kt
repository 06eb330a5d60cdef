/*
 * Binds an MVP presenter to the lifetime of a fragment's view. The presenter is attached in
 * onViewCreated and detached in onDestroyView, before the base class hides the keyboard. View
 * callbacks show toasts or toggle the base progress bar.
 */
package com.belderex.ais.ui.base

import android.os.Bundle
import android.view.View
import com.belderex.ais.R
import com.belderex.ais.ext.ui.toast
import com.belderex.ais.mvp.base.BaseMvp

abstract class BaseMvpFragment<P : BaseMvp.Presenter<V>, V : BaseMvp.View> : BaseFragment(),
    BaseMvp.View {

    protected abstract val presenter: P

    protected abstract val mvpView: V

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(mvpView)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showUnknownErrorMessage() {
        requireActivity().toast(R.string.unknown_error)
    }

    override fun showMessage(text: String?) {
        requireActivity().toast(text)
    }

    override fun showMessage(textId: Int) {
        requireActivity().toast(textId)
    }

    /**
     * Hides the bar with GONE rather than the INVISIBLE state it starts in.
     */
    override fun setProgressIndicator(active: Boolean) {
        progressBar.visibility = if (active) View.VISIBLE else View.GONE
    }
}
