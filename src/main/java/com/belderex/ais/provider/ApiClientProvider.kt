/*
 * Builds the AisSystemClient that this provider hands out, a Retrofit client over the OkHttpClient
 * and Gson taken from their own providers. Both clients come from retrofitClient and differ only
 * in base URL. The first read of the lazy runs the object's init, which installs the RxJava error
 * handler.
 */
package com.belderex.ais.provider

import com.google.gson.Gson
import com.belderex.ais.api.AisSystemClient
import com.belderex.ais.api.AisSystemEndpoint
import com.belderex.ais.provider.dadata.HttpClientProviderDadata
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientProvider : IndependentProvider<AisSystemClient>() {

    private const val BASE_URL = "https://youth-portal.example/"

    private const val PROD_URL = "https://agency-api.example/api/"

    private val httpClientLazy = HttpClientProvider()

    private val dadataHttpClientLazy = HttpClientProviderDadata()

    private val objectMapperLazy = ObjectMapperProvider()

    /**
     * The production-URL client, built on first use, for the presenters' fadmApiClient.
     */
    val fadmApiClientLazy: Lazy<AisSystemClient> = lazy { fadmApiClient() }

    init {
        // Without a handler, RxJava 2 sends undeliverable errors, such as those arriving after
        // disposal, to the thread's uncaught-exception handler; here they are only printed.
        RxJavaPlugins.setErrorHandler { e -> (e as java.lang.Throwable).printStackTrace() }
    }

    override fun initInstance(): AisSystemClient {
        // The production client is built but the base-URL client is the one handed out
        fadmApiClient()
        return newApiClient()
    }

    private fun newApiClient(): AisSystemClient {
        return retrofitClient(
                BASE_URL, httpClient
        )
    }

    private fun fadmApiClient(): AisSystemClient {
        return retrofitClient(
                PROD_URL, httpClient
        )
    }

    /**
     * Each call builds a new Retrofit instance. Retrofit rejects a base URL whose path doesn't end
     * in "/", and both constants satisfy this.
     */
    private fun retrofitClient(url: String,
                               httpClient: OkHttpClient): AisSystemClient {
        val endpoint = Retrofit.Builder()
            .baseUrl(url)
            .client(httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(objectMapper))
            .build()
            .create(AisSystemEndpoint::class.java)
        return AisSystemClient(endpoint)
    }

    private val dadataHttpClient: OkHttpClient
        get() = dadataHttpClientLazy.value
    /**
     * The first read builds the client through HttpClientProvider's lazy, so every API client
     * shares its interceptors and timeouts.
     */
    private val httpClient: OkHttpClient
        get() = httpClientLazy.value
    private val objectMapper: Gson
        get() = objectMapperLazy.value
}
