/*
 * Generic Gson adapter that writes T as the string from getKey and rebuilds it through getVal.
 * Unlike IntTypeAdapter's getVal, this getVal may return null for an unrecognised string.
 */
package com.belderex.ais.data.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class StringTypeAdapter<T: Any>(private val getKey: (T) -> String, private val getVal: (String) -> T?): TypeAdapter<T>(){
    override fun read(reader: JsonReader): T {
        return readString(reader, getVal)
    }

    override fun write(writer: JsonWriter, value: T) {
        return writeString(writer, value, getKey)
    }
}
