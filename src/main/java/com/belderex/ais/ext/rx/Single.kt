/*
 * Subscribes a Single for a presenter: the work runs on the IO scheduler, and results come back on
 * the main thread with the view's progress indicator turned off.
 */
package com.belderex.ais.ext.rx

import com.belderex.ais.mvp.base.BaseMvp
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <R, P : BaseMvp.Presenter<*>> Single<R>.subscribe(presenter: P, onError : (error: Throwable) -> Unit, needProgressIndicator: Boolean, onSuccess : (data: R) -> Unit) {
    // Runs before subscribing. When needProgressIndicator is false, this only resets the
    // indicator.
    presenter.view?.setProgressIndicator(needProgressIndicator)

    // doOnSuccess and doOnError hide the indicator before onSuccess or onError is called.
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { presenter.view?.setProgressIndicator(false) }
            .doOnError { presenter.view?.setProgressIndicator(false) }
            .subscribe({ onSuccess(it) }, { onError(it) })
}
