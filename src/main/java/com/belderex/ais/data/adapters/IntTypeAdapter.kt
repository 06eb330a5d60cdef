/*
 * Generic Gson adapter that writes T as the int from getKey and rebuilds it through getVal, using
 * the readInt and writeInt helpers.
 */
package com.belderex.ais.data.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class IntTypeAdapter<T: Any>(private val getKey: (T) -> Int, private val getVal: (Int) -> T): TypeAdapter<T>(){
    override fun read(reader: JsonReader): T {
        return readInt(reader, getVal )
    }

    override fun write(writer: JsonWriter, value: T) {
        return writeInt(writer, value, getKey)
    }
}
