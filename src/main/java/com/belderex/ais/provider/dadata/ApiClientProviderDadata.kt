/*
 * Builds the AisSystemClient that IndependentProvider hands out, by pointing Retrofit at the
 * DADATA_URL host with RxJava2 call adapters and Gson conversion. The OkHttpClient and Gson come
 * from lazy providers and are only resolved when retrofitClient first reads them. Loading the
 * object also installs a process-wide RxJava error handler.
 */
package com.belderex.ais.provider.dadata

import com.google.gson.Gson
import com.belderex.ais.api.AisSystemClient
import com.belderex.ais.api.AisSystemEndpoint
import com.belderex.ais.provider.IndependentProvider
import com.belderex.ais.provider.ObjectMapperProvider
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientProviderDadata : IndependentProvider<AisSystemClient>() {
    private val httpClientLazy: Lazy<OkHttpClient> = HttpClientProviderDadata()
    /**
     * Delegating to the Lazy means the HTTP client is built on first read inside dadataApiClient,
     * not when the object loads.
     */
    private val httpClient: OkHttpClient by httpClientLazy
    private val objectMapperLazy: Lazy<Gson> = ObjectMapperProvider()
    private val objectMapper: Gson by objectMapperLazy
    private const val DADATA_URL = " https://suggestions.dadata.ru/"

    init {
        // This runs once, when the object is first touched, and replaces the global RxJava handler
        // for the whole process, so errors RxJava cannot deliver are printed instead of going to
        // the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler { e: Throwable -> (e as java.lang.Throwable).printStackTrace() }
    }

    override fun initInstance(): AisSystemClient {
        return dadataApiClient()
    }

    private fun dadataApiClient(): AisSystemClient {
        return retrofitClient(DADATA_URL, httpClient)
    }

    private fun retrofitClient(url: String, httpClient: OkHttpClient): AisSystemClient {
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(objectMapper))
                .build()

        // Retrofit generates an implementation of the endpoint interface, which AisSystemClient
        // then wraps.
        val endpoint = retrofit.create(AisSystemEndpoint::class.java)
        return AisSystemClient(endpoint)
    }
}
