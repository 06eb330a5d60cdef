/*
 * Application subclass that registers a context source and a LocalStorage-backed preferences
 * source with the providers when constructed, then starts Crashlytics through Fabric in onCreate.
 */
package com.belderex.ais.app

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.belderex.ais.data.LocalStorage
import com.belderex.ais.provider.ContextProvider
import com.belderex.ais.provider.PreferencesProvider

import io.fabric.sdk.android.Fabric

class AisApplication: Application() {

    /**
     * The init block runs before onCreate, and each source is passed as a lambda, so
     * applicationContext is read only when the lambda is invoked.
     */
    init {
        ContextProvider.inject { applicationContext }
        PreferencesProvider.inject { LocalStorage(applicationContext) }
    }

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
    }
}
