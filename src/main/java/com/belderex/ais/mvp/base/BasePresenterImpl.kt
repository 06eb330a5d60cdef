/*
 * Gives presenters a weakly held view, lazily built API clients and helpers that run Rx Single
 * requests. invoke and awaitList unwrap the response data and subscribe through the shared
 * subscribe extension, passing this presenter, the progress flag and an error callback. The error
 * callback defaults to onError, which turns progress off and picks a message by failure type.
 */
package com.belderex.ais.mvp.base

import com.google.gson.Gson
import com.belderex.ais.R
import com.belderex.ais.api.AisSystemClient
import com.belderex.ais.data.models.BaseApiError
import com.belderex.ais.data.models.BaseListResponse
import com.belderex.ais.data.models.BaseResponse
import com.belderex.ais.data.models.Status
import com.belderex.ais.ext.net.isOffline
import com.belderex.ais.ext.rx.subscribe
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.provider.ObjectMapperProvider
import com.belderex.ais.provider.dadata.ApiClientProviderDadata
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException

abstract class BasePresenterImpl<V: BaseMvp.View> : BaseMvp.Presenter<V> {

    /**
     * Weak so a detached view is not kept alive; detachView only clears it, after which view
     * returns null.
     */
    private var viewReference: WeakReference<V?>? = null

    /**
     * Each delegate builds its client or Gson on first access through the getters at the end of
     * the class.
     */
    private val apiClientDelegate: Lazy<AisSystemClient> = ApiClientProvider()

    private val fadmApiClientDelegate: Lazy<AisSystemClient> = ApiClientProvider.fadmApiClientLazy

    private val dadataApiClientDelegate: Lazy<AisSystemClient> = ApiClientProviderDadata()

    private val objectMapperDelegate: Lazy<Gson> = ObjectMapperProvider()

    override val view: V?
        get() = viewReference?.get()

    override fun attachView(view: V) {
        viewReference = WeakReference<V?>(view)
    }

    override fun detachView() {
        viewReference?.clear()
    }

    override fun onError(text: String) {
        // Empty text is ignored entirely, so progress is not turned off either.
        if(text.isEmpty()) {
            return
        }
        if (isExistsView()) {
            view?.setProgressIndicator(false)
            view?.showMessage(text)
        }
    }

    override fun onError(textId: Int) {
        if (isExistsView()) {
            view?.setProgressIndicator(false)
            view?.showMessage(textId)
        }
    }

    override fun onError(throwable: Throwable) {
        setProgressIndicator(false)
        (throwable as java.lang.Throwable).printStackTrace()

        view?.let { onError(it, throwable) }
    }

    /**
     * Order matters: timeouts and HTTP errors are reported as such even when offline; only other
     * failures check connectivity, and the raw message, possibly null, is the last resort.
     */
    private fun onError(view: V, throwable: Throwable) = when {
        throwable is SocketTimeoutException -> view.showMessage(R.string.timeout_error_message)
        throwable is HttpException -> view.showMessage(extractMessage(throwable))
        isOffline() -> view.showMessage(R.string.network_error_message)
        else -> view.showMessage(throwable.message)
    }

    private fun extractMessage(exception: HttpException): String? {
        // Prefers the server's error body and falls back to the HTTP status message when the body
        // is missing or unparseable.
        return exception.response()?.errorBody()
                ?.let { extractMessage(it) }
                ?: exception.message()
    }

    /**
     * A read or parse failure is logged and yields null so the caller can fall back.
     */
    private fun extractMessage(body: ResponseBody) = try {
        ObjectMapperProvider().value.fromJson(body.string(), BaseApiError::class.java)
                ?.errors?.message?.toString()

    }catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Both requests run on the io scheduler and are awaited together; the result is always marked
     * SUCCESS with the pair of data values, discarding both input statuses.
     */
    protected operator fun <R1, R2> Single<BaseResponse<R1>>.plus(
            second: Single<BaseResponse<R2>>
    ): Single<BaseResponse<Pair<R1, R2>>> =
            subscribeOn(Schedulers.io())
                    .zipWith(second.subscribeOn(Schedulers.io()), BiFunction { t1: BaseResponse<R1>, t2: BaseResponse<R2> -> t1 to t2 })
                    .map { BaseResponse(Status.SUCCESS, it.first.data to it.second.data) }

    /**
     * Calls the function once to build the Single, then delegates to the Single invoke.
     */
    protected fun <R> (() -> Single<BaseResponse<R>>).invoke(
            needProgressIndicator: Boolean = true,
            onError: (Throwable) -> Unit = ::onError,
            onSuccess: (R) -> Unit
    ) = this().invoke(needProgressIndicator, onError, onSuccess)

    /**
     * The JvmName keeps this from clashing with the Single extension invoke, which has the same
     * JVM signature.
     */
    @JvmName("invokeSingle")
    protected fun <R> invoke(
            single: Single<BaseResponse<R>>,
            needProgressIndicator: Boolean = true,
            onError: (Throwable) -> Unit = ::onError,
            onSuccess: (R) -> Unit
    ) = single.invoke(needProgressIndicator, onError, onSuccess)

    /**
     * Runs the block on the attached view; does nothing when no view is attached.
     */
    protected fun view(block: V.() -> Unit) {
        view?.block()
    }

    protected fun <R> Single<BaseResponse<R>>.invoke(
            needProgressIndicator: Boolean = true,
            onError: (Throwable) -> Unit = ::onError,
            onSuccess: (R) -> Unit
    ) {
        // Null data becomes a plain Any cast to R, so onSuccess still runs; a mapped value that is
        // itself a BaseResponse is checked, and an unsuccessful one is shown as text.
        map { it.data ?: Any() as R }.subscribe(this@BasePresenterImpl, onError, needProgressIndicator) {
            when (it) {
                is BaseResponse<*> -> {
                    if (it.status.isSuccessful()) {
                        onSuccess(it)
                    } else {
                        view?.showMessage(it.toString())
                    }
                }
                else -> {
                    onSuccess(it)
                }
            }
        }
    }

    protected fun <R> Single<BaseListResponse<R>>.awaitList(
            withProgress: Boolean = true,
            onError: (Throwable) -> Unit = ::onError,
            onSuccess: (List<R>) -> Unit
    ) {
        // Only the items list of the payload reaches onSuccess.
        map { it.data.items }.subscribe(this@BasePresenterImpl, onError, withProgress) {
            onSuccess(it)
        }
    }

    override fun onComplete() {
        setProgressIndicator(false)
    }

    override fun setProgressIndicator(active: Boolean) {
        if (!isExistsView()) {
            return
        }
        view?.setProgressIndicator(active)
    }

    private fun isExistsView(): Boolean = viewReference?.get() != null

    private val objectMapper: Gson
        get() = objectMapperDelegate.value

    val apiClient: AisSystemClient
        get() = apiClientDelegate.value

    protected val dadataApiClient: AisSystemClient
        get() = dadataApiClientDelegate.value

    protected val fadmApiClient: AisSystemClient
        get() = fadmApiClientDelegate.value
}
