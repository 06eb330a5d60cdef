/*
 * Gson adapter that converts a Calendar to and from text in Constants.DATE_TIME_FORMAT. Null maps
 * to JSON null in both directions.
 */
package com.belderex.ais.data.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.belderex.ais.util.Constants

import java.util.Calendar

class CalendarTypeAdapter: TypeAdapter<Calendar?>() {

    override fun write(out: JsonWriter, value: Calendar?) {
        out.run {
            value?.let {
                // Only the instant from value.time is formatted, so the Calendar's own time zone
                // is not written.
                this.value(Constants.DATE_TIME_FORMAT.format(value.time))
            } ?: run { nullValue() }
        }
    }

    override fun read(reader: JsonReader): Calendar? {
        if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
        }

        val dateStr = reader.nextString()
        // The result is a default-zone Calendar set to the parsed instant. A parse failure is
        // swallowed, and the method falls through to return null.
        try {
            return Calendar.getInstance().apply { timeInMillis = Constants.DATE_TIME_FORMAT.parse(dateStr).time }
        }catch (e: Exception){}

        return null
    }

}
