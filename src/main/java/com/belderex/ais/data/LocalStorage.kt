/*
 * Implements Preferences by storing each value as a JSON string in the private SharedPreferences
 * file "sharedprefs", under the keys token, fcmToken and user. Each property is delegated to an
 * anonymous ReadWriteProperty. It serializes with the shared mapper on every write and
 * deserializes on every read, so nothing is cached in memory. A read that throws, for example
 * because the stored text is not valid JSON for the target type, is logged and returns null
 * instead of propagating.
 */
package com.belderex.ais.data

import android.content.Context

import com.belderex.ais.data.models.User
import com.belderex.ais.ext.data.mapper

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LocalStorage constructor(context: Context) : Preferences {

    /**
     * Lazy, so the preferences file is opened on first property access rather than in the
     * constructor.
     */
    private val sharedPrefs by lazy {
        context.getSharedPreferences("sharedprefs", Context.MODE_PRIVATE)
    }

    override var token: String? by object : ReadWriteProperty<Any, String?> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String? {
            return try {
                // A missing key reaches mapper.fromJson as null, and the value is decoded as a
                // JSON string, not taken as raw text.
                mapper.fromJson(sharedPrefs.getString("token", null), String::class.java)
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }

        override operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this setter sees the new value.
            sharedPrefs.edit().putString("token", mapper.toJson(value)).apply()
        }
    }

    override var fcmToken: String? by object : ReadWriteProperty<Any, String?> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String? {
            return try {
                mapper.fromJson(sharedPrefs.getString("fcmToken", null), String::class.java)
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }

        override operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            sharedPrefs.edit().putString("fcmToken", mapper.toJson(value)).apply()
        }
    }

    override var user: User? by object : ReadWriteProperty<Any, User?> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): User? {
            return try {
                // Decoded with User's class token, so each read builds a new User object from the
                // stored JSON.
                mapper.fromJson(sharedPrefs.getString("user", null), User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }

        override operator fun setValue(thisRef: Any, property: KProperty<*>, value: User?) {
            sharedPrefs.edit().putString("user", mapper.toJson(value)).apply()
        }
    }

}
