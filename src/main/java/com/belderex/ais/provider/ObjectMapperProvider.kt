/*
 * Configures the single Gson used by the Retrofit converter, registering custom type adapters for
 * dates, two status enums and three model types. Each StringTypeAdapter receives a property
 * reference of its model and a lookup function on that model's nested map object.
 */
package com.belderex.ais.provider

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belderex.ais.data.adapters.ApplicationStatusKeyEnumTypeAdapter
import com.belderex.ais.data.adapters.CalendarTypeAdapter
import com.belderex.ais.data.adapters.StatusEnumTypeAdapter
import com.belderex.ais.data.adapters.StringTypeAdapter
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.Status
import com.belderex.ais.data.models.TypeField
import java.util.Calendar
import java.util.GregorianCalendar

object ObjectMapperProvider : IndependentProvider<Gson>() {

    /**
     * Lenient mode lets the reader accept JSON that strict parsing rejects, such as unquoted names
     * or single-quoted strings.
     */
    override fun initInstance(): Gson = GsonBuilder()
            .setLenient()
            .registerTypeAdapter(Calendar::class.java, CalendarTypeAdapter())
            .registerTypeAdapter(GregorianCalendar::class.java, CalendarTypeAdapter())
            .registerTypeAdapter(Status::class.java, StatusEnumTypeAdapter())
            .registerTypeAdapter(ApplicationStatusKey::class.java, ApplicationStatusKeyEnumTypeAdapter())
            .registerTypeAdapter(Citizen::class.java, StringTypeAdapter(Citizen::citizen, Citizen.IdMap::get))
            .registerTypeAdapter(TypeField::class.java, StringTypeAdapter(TypeField::type, TypeField.TypeMap::get))
            .registerTypeAdapter(Gender::class.java, StringTypeAdapter(Gender::sex, Gender.IdMap::get))
            .create()
}
