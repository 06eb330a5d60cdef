/*
 * Top-level Gson mapper whose value comes from the ObjectMapperProvider delegate.
 */
package com.belderex.ais.ext.data

import com.belderex.ais.provider.ObjectMapperProvider
import com.google.gson.Gson

val mapper: Gson by ObjectMapperProvider()
