package com.belderex.ais.ext.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.belderex.ais.provider.ContextProvider
import java.io.File

/**
 * A missing connectivity service and a missing active network both count as offline.
 */
fun isOffline(): Boolean {
    val manager = ContextProvider().value.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return manager?.activeNetworkInfo?.isConnected != true
}

/**
 * The extension is lowercased before the lookup; an unknown type falls back to the generic binary
 * type.
 */
fun File.mimeType(): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) ?: "application/octet-stream"

/**
 * A file Uri gives its own path; content from a provider is copied into the cache under its display
 * name, so the result can always be read as a File.
 */
fun Uri.extractPath(): String? {
    // A Uri without a scheme is taken as a plain path.
    if (scheme == null || scheme == "file") return path
    val context = ContextProvider().value
    val name = context.contentResolver.query(this, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: lastPathSegment?.substringAfterLast('/')
            ?: return null
    // A cached file of the same name is overwritten.
    val file = File(context.cacheDir, name)
    // When the provider opens no stream, the result is null.
    context.contentResolver.openInputStream(this)?.use { input ->
        file.outputStream().use { input.copyTo(it) }
    } ?: return null
    return file.absolutePath
}
