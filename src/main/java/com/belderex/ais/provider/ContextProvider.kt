/*
 * Holds the Android Context, which must be supplied through inject before any read.
 */
package com.belderex.ais.provider

import android.content.Context

object ContextProvider : DependentProvider<Context>()
