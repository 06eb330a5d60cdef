/*
 * Pairs a status key with its title text; Application reads key through status.
 */
package com.belderex.ais.data.models

data class ApplicationStatus(
    val key: ApplicationStatusKey,
    val title: String
)
