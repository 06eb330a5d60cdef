/*
 * Contract for portfolio entries that each expose a FileType through viewType.
 */
package com.belderex.ais.data.models

interface PortfolioItem {
    val viewType: FileType
}
