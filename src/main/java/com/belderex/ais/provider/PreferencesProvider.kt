/*
 * Holds the Preferences that the auth interceptor reads the token from; it must be supplied
 * through inject first.
 */
package com.belderex.ais.provider

import com.belderex.ais.data.Preferences

object PreferencesProvider : DependentProvider<Preferences>()
