/*
 * Serializable base for list click callbacks whose three hooks do nothing by default; only the
 * position variant can be overridden.
 */
package com.belderex.ais.ui.base

import java.io.Serializable

abstract class AdapterItemClick<T> : Serializable {

    fun onItemClick(item: T) {}

    open fun onItemClick(position: Int) {}

    fun onOtherClick(action: OTHER_ACTION, position: Int) {}

    enum class OTHER_ACTION

    companion object {
        private const val serialVersionUID = -5967139313073020794L
    }
}
