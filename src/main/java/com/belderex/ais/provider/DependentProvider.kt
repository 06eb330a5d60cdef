/*
 * A provider whose value comes from outside: inject must run before the first read, or the
 * lateinit field throws.
 */
package com.belderex.ais.provider

abstract class DependentProvider<T> : Provider<T>() {

    public override lateinit var lazyInstance: Lazy<T>

    fun inject(initializer: () -> T) {
        lazyInstance = lazy(initializer)
    }
}
