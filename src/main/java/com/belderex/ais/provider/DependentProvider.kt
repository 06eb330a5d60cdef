package com.belderex.ais.provider

import kotlin.Lazy

abstract class DependentProvider<T> : Provider<T>() {

    private var instance: Lazy<T>? = null

    /**
     * Reading before inject() throws UninitializedPropertyAccessException.
     */
    public override var lazyInstance: Lazy<T>
        get() = instance ?: throw UninitializedPropertyAccessException("lateinit property lazyInstance has not been initialized")
        set(value) {
            instance = value
        }


    /**
     * The initializer runs once, on first read; calling inject again replaces it with a fresh
     * Lazy.
     */
    fun inject(initializer: () -> T) {
        instance = lazy(initializer)
    }
}
