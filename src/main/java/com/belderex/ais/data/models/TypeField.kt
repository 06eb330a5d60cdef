/*
 * Enumerates field kinds, each paired with a string code; TypeMap maps codes back to entries.
 */
package com.belderex.ais.data.models

enum class TypeField(val type: String) {
    TEXT("text"),
    TEXT_AREA("textarea"),
    SELECT("select"),
    RADIO("radio"),
    CHECK_BOX("checkbox"),
    FILE("file"),
    DATE("date");

    /**
     * Unknown codes yield null.
     */
    object TypeMap : Map<String, TypeField> by TypeField.values().associateBy(TypeField::type)

    companion object : List<TypeField> by TypeField.values().toList()
}
