/*
 * Success/error status; the companion object doubles as a read-only list of both constants.
 */
package com.belderex.ais.data.models

enum class Status(val status: String) {
    SUCCESS("success"),
    ERROR("error");

    fun isSuccessful(): Boolean {
        // Status strings are unique, so the lookup always finds this constant itself.
        return values().first { it.status == this.status } == SUCCESS
    }

    companion object : List<Status> by values().toList()
}
