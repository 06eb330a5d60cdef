/*
 * Holds a title paired with an integer rawId, compared by value as a data class.
 */
package com.belderex.ais.data.models

data class PdfItem(val title: String, val rawId: Int)
