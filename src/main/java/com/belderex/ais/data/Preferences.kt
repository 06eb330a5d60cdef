/*
 * Nullable persisted session values, implemented by LocalStorage over SharedPreferences.
 */
package com.belderex.ais.data

import com.belderex.ais.data.models.User

interface Preferences {
    var token: String?
    var fcmToken: String?
    var user: User?
}
