/*
 * Helpers for Gson stream adapters. They map a value to and from a JSON string or int through
 * lookups the caller gives, and JSON null passes through in both directions.
 */
package com.belderex.ais.data.adapters

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * A JSON null, or a key the lookup does not know, reads as null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> readString(reader: JsonReader, getVal: (String) -> T?): T =
        (if (reader.peek() == JsonToken.NULL) reader.nextNull().let { null } else getVal(reader.nextString())) as T

fun <T> writeString(writer: JsonWriter, value: T?, getKey: (T) -> String) {
    if (value == null) writer.nullValue() else writer.value(getKey(value))
}

/**
 * Works like readString, but reads the token as an int. If the token can't be read as an int,
 * nextInt throws.
 */
@Suppress("UNCHECKED_CAST")
fun <T> readInt(reader: JsonReader, getVal: (Int) -> T?): T =
        (if (reader.peek() == JsonToken.NULL) reader.nextNull().let { null } else getVal(reader.nextInt())) as T

fun <T> writeInt(writer: JsonWriter, value: T?, getKey: (T) -> Int) {
    if (value == null) writer.nullValue() else writer.value(getKey(value))
}
