package com.belderex.ais.ext.rx

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Work runs on the IO pool and results are delivered on the Android main thread, so callers may
 * touch views in their handlers.
 */
fun <T> io.reactivex.Observable<T>.applySchedulersObservable() : Observable<T> {
    return subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}

fun <T> io.reactivex.Single<T>.applySchedulersSingle() : Single<T> {
    return subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}
