package com.belderex.ais

import android.Manifest
import android.os.Environment
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Grants the storage permissions and lays the public Downloads folder inside external storage, as
 * on a device. FileProvider keeps the roots it read in a static cache, which would still point at
 * an earlier test's storage, so it is emptied too.
 */
fun grantedPublicDownloads(): File {
    shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    // sCache is a private field of FileProvider. If it is renamed there, this line throws
    // NoSuchFieldException.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    // mkdirs makes the folder if a fresh sandbox lacks it. Its false result for an existing folder
    // is ignored.
    val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
    ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
    return downloads
}
