/*
 * Helpers that build Intents and start activities, storing each extra as a JSON string from the
 * shared mapper. The same mapper reads an extra back by key and type.
 */
package com.belderex.ais.ext.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.belderex.ais.ext.data.mapper
import kotlin.TypeCastException
import kotlin.reflect.KClass

fun <T : Any> Context.intent(cls: KClass<T>, vararg args: Pair<String, Any?>): Intent {
    return Intent(this, cls.java).apply {
        args.forEach {
            // Every extra is stored as JSON text, so it must be read back with get rather than the
            // typed Intent getters.
            putExtra(it.first, mapper.toJson(it.second))
        }
    }
}

operator fun <T> Intent.get(key: String, objectType: Class<T>): T? {
    return try {
        // A missing key makes getStringExtra return null. Only TypeCastException is caught here
        // and turned into null.
        mapper.fromJson(getStringExtra(key), objectType)
    } catch (e: TypeCastException) {
        null
    }
}

inline fun <reified T> Intent.get(key: String): T? = get(key, T::class.java)

fun <T : Activity> Context.start(cls: KClass<T>, vararg args: Pair<String, Any?>) {
    val intent = intent(cls, *args)
    startActivity(intent)
}

fun <T : Activity> Context.startForResult(cls: KClass<T>, vararg args: Pair<String, Any?>, requestCode: Int) {
    // The cast lets this be used as an Activity below. A context that is not an Activity throws
    // ClassCastException here.
    val intent = intent(cls, *args)
    (this as Activity)
    ActivityCompat.startActivityForResult(this, intent, requestCode, null)
}

fun <T : Activity> Context.startActivityWithFlagReorder(cls: KClass<T>) {
    val intent = Intent(this, cls.java)
    // No extras are sent. The reorder flag brings an existing instance of cls to the front instead
    // of creating a new one.
    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    startActivity(intent)
}
