/*
 * Two item kinds, each tied to a lowercase string; TypeMap finds a kind by that string.
 */
package com.belderex.ais.data.models

enum class FileType(val type: String) {
    FILE("file"),
    LINK("link");

    object TypeMap: Map<String, FileType> by values().associateBy(FileType::type)
    companion object: List<FileType> by values().toList()
}
