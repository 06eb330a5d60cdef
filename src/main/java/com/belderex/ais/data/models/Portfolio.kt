/*
 * Groups lists of File and Link entries into one portfolio value.
 */
package com.belderex.ais.data.models

data class Portfolio(
    val files: List<File>,
    val links: List<Link>
)
