/*
 * Builds the OkHttpClient shared by the API clients, with three application interceptors that run
 * in the order they were added: rewrite the server, attach the stored token, then log. Because
 * logging runs last, the log shows the final URL and the auth header, with the header's value
 * redacted.
 */
package com.belderex.ais.provider

import com.belderex.ais.data.Preferences
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClientProvider : IndependentProvider<OkHttpClient>() {

    /**
     * The value is in milliseconds, so reads and writes time out after 40 s; the connect timeout
     * keeps OkHttp's default.
     */
    private const val TIMEOUT = 40000L

    /**
     * The getter fetches PreferencesProvider's current Lazy on every use, so PreferencesProvider
     * must be injected before the first request.
     */
    private val preferencesLazy get() = PreferencesProvider()

    override fun initInstance(): OkHttpClient {
        return OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(newServerInterceptor())
                .addInterceptor(newAuthInterceptor())
                .addInterceptor(newLoggingInterceptor())
                .build()
    }

    private fun newAuthInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()

            preferences.token?.let {
                builder.header("Auth-Access-Token", it)
            }

            chain.proceed(builder.build())
        }
    }

    private fun newLoggingInterceptor() = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("Auth-Access-Token")
    }

    private val preferences: Preferences
        get() = preferencesLazy.value
}

/**
 * Sends every request to the server named by the system property ais.server (for example
 * http://127.0.0.1:PORT/), keeping path and query; when it is unset requests go out unchanged.
 */
internal fun newServerInterceptor() = Interceptor { chain ->
    val request = chain.request()
    // HttpUrl.parse yields null for a malformed value, and that case is handled like an unset
    // property.
    val server = System.getProperty("ais.server")?.let { HttpUrl.parse(it) }
        ?: return@Interceptor chain.proceed(request)
    val url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    chain.proceed(request.newBuilder().url(url).build())
}
