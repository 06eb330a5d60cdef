/*
 * Gson adapter that maps Status to its status string and back, and writes JSON null for a null
 * value.
 */
package com.belderex.ais.data.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.belderex.ais.data.models.Status

class StatusEnumTypeAdapter : TypeAdapter<Status?>() {
    override fun write(out: JsonWriter, value: Status?) {
        out.run {
            value?.let {
                this.value(value.status)
            } ?: run {
                nullValue()
            }
        }
    }

    override fun read(reader: JsonReader): Status? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            // A JSON null reads as ERROR, not null, so a missing status counts as a failure.
            return Status.ERROR
        }
        val statusKey = reader.nextString()
        // Matching ignores case and runs in declaration order, and the first constant whose status
        // equals the string wins.
        Status.values().forEach {
            if(statusKey.equals(it.status, true)){
                return it
            }
        }
        // A string that matches no constant gives null.
        return null
    }

}
