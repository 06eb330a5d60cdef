/*
 * A provider that builds its own value, once, by calling initInstance on the first read.
 */
package com.belderex.ais.provider

abstract class IndependentProvider<T> : Provider<T>() {

    private val instance: Lazy<T> = lazy { initInstance() }

    override val lazyInstance: Lazy<T>
        get() = instance

    protected abstract fun initInstance(): T
}
