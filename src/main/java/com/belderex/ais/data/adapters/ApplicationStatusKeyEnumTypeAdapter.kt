/*
 * Gson adapter that maps ApplicationStatusKey to its key string and back. Writing emits the key,
 * or JSON null for a null value.
 */
package com.belderex.ais.data.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.belderex.ais.data.models.ApplicationStatusKey

class ApplicationStatusKeyEnumTypeAdapter : TypeAdapter<ApplicationStatusKey?>() {
    override fun write(out: JsonWriter, value: ApplicationStatusKey?) {
        out.run {
            value?.let {
                this.value(value.key)
            } ?: run {
                nullValue()
            }
        }
    }

    override fun read(reader: JsonReader): ApplicationStatusKey? {
        // A JSON null reads as NONE, not null, so an absent status still yields a constant.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ApplicationStatusKey.NONE
        }
        val statusKey = reader.nextString()
        // Compared case-insensitively against every key in declaration order, and the first match
        // is returned.
        ApplicationStatusKey.values().forEach {
            if(statusKey.equals(it.key, true)){
                return it
            }
        }
        // A string that matches no key gives null.
        return null
    }

}
