package com.belderex.ais.provider.dadata

import com.belderex.ais.provider.IndependentProvider
import com.belderex.ais.provider.newServerInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * OkHttp client for the address-suggestion service, built like HttpClientProvider; no API key is
 * shipped, so no Authorization header is sent.
 */
object HttpClientProviderDadata : IndependentProvider<OkHttpClient>() {

    /**
     * Forty seconds, in milliseconds, used for both the read and the write timeout.
     */
    private const val TIMEOUT = 40000L

    override fun initInstance(): OkHttpClient {
        // Logging is added after the server interceptor, so it logs the request as that
        // interceptor left it, bodies included.
        return OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(newServerInterceptor())
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
                .build()
    }
}
