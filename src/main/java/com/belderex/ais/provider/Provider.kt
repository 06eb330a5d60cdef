/*
 * Invoking a provider returns its Lazy rather than the value, and callers read .value themselves.
 */
package com.belderex.ais.provider

abstract class Provider<T> {
    operator fun invoke(): Lazy<T> = lazyInstance

    protected abstract val lazyInstance: Lazy<T>
}
