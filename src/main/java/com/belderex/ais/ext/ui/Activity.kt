/*
 * Extension helpers on Activity hide the keyboard, gate an action on runtime permissions, launch
 * pickers and the camera for a result, and write and open a PDF in the public Downloads folder.
 * downloadFileFromPath and openFile use the same fixed file name in Downloads, so openFile expects
 * the file that downloadFileFromPath wrote. takePhoto creates a JPEG file, hands the camera a
 * FileProvider URI for it and returns its path, because the camera writes the image to that file
 * rather than into the result intent. The pickers and the camera helpers report failures only by
 * printing the stack trace.
 */
package com.belderex.ais.ext.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.belderex.ais.provider.ContextProvider
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

private const val FILE_PROVIDER = "com.belderex.ais.fileprovider"

/**
 * Hide on-screen keyboard
 */
fun Activity.hideKeyboard() {
    // Does nothing when no view has focus, because hiding the keyboard needs the focused view's
    // window token.
    window.currentFocus?.run {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.run {
            try {
                hideSoftInputFromWindow(windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * For example, with CAMERA granted and READ_EXTERNAL_STORAGE not, only READ_EXTERNAL_STORAGE is
 * requested and run is not called.
 */
inline fun Activity.withPermissions(permissions: Array<String>, requestCode: Int, run: () -> Unit) {
    // Collect the permissions that are not granted yet
    val permitted = permissions.fold(ArrayList<String>()) { accumulator, permission ->
        accumulator.apply {
            if (checkPermissionCompat(permission) != PackageManager.PERMISSION_GRANTED) {
                add(permission)
            }
        }
    }

    // Run if all given permissions were granted
    if (permitted.isEmpty()) {
        run()
    } else {
        // The outcome arrives in onRequestPermissionsResult with requestCode, so the action has to
        // be started again from there once access is granted.
        ActivityCompat.requestPermissions(this, permitted.toTypedArray(), requestCode)
    }
}

fun Activity.chooseFromGallery(requestCode: Int) {
    try {
        Intent().apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // Limits the picker to content that is already on the device.
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
            // The picked item comes back in onActivityResult under requestCode. If no activity can
            // handle the intent, the exception is caught and printed.
            startActivityForResult(this, requestCode)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Activity.downloadFileFromPath(raw: Int) {
    val path =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
    // The same file is truncated and rewritten on every call.
    val fileCreated = File(path, "myfile.pdf")
    val inputStream: InputStream = resources.openRawResource(raw)
    // use closes both streams even if the copy throws. I/O errors are not caught here and reach
    // the caller.
    inputStream.use { input ->
        BufferedOutputStream(fileCreated.outputStream(), 8192).use { output ->
            input.copyTo(output, 10240)
        }
    }
}

fun Activity.chooseFromStorage(requestCode: Int) {
    try {
        // call for storage
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        // A device-specific picker action, used only when some installed activity resolves it.
        val samsungExtraIntent = Intent("com.sec.android.app.myfiles.PICK_DATA").apply {
            putExtra("CONTENT_TYPE", "*/*")
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        contentSelectionIntent.apply {
            // The MIME filter is on contentSelectionIntent, which is used only when the other
            // intent does not resolve.
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*", "application/pdf"))
        }
        // multiple options for file picking
        val intentChooser = if (packageManager.resolveActivity(samsungExtraIntent, 0) != null) {
            Intent.createChooser(samsungExtraIntent, "Open file").apply {
                putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent())
                )
            }
        } else {
            Intent.createChooser(contentSelectionIntent, "Open file")
        }
        // start activity for result (file picking)
        startActivityForResult(intentChooser, requestCode)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Activity.openFile() {
    val path =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
    val file = File(path, "myfile.pdf")
    // The authority must match a FileProvider declared in the manifest.
    val uri = FileProvider.getUriForFile(
        this,
        FILE_PROVIDER,
        file
    )
    Intent(Intent.ACTION_VIEW).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Lets the viewing app read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setDataAndType(uri, "application/pdf")
        startActivity(this)
    }
}

/**
 * Returns null if the image file cannot be created or the camera launch fails. Otherwise it
 * returns the absolute path, which the caller keeps in order to read the photo after the result.
 */
fun Activity.takePhoto(requestCode: Int): String? {
    // Create the File where the photo should go
    val photoFile = createImageFile()
    // Continue only if the File was successfully created
    return photoFile?.let {
        takePhoto(requestCode, it)
    }
}

private fun Activity.takePhoto(requestCode: Int, photoFile: File): String? {
    try {
        val context by ContextProvider()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        photoFile.also {
            val photoUri = FileProvider.getUriForFile(
                context,
                FILE_PROVIDER,
                it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(takePictureIntent, requestCode)
        }
        // The path is returned right after the launch, and the file stays empty until the camera
        // writes to it.
        return photoFile.absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

private fun createImageFile(): File? {
    try {
        val context by ContextProvider()
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // This can be null when external storage is unavailable, and createTempFile then falls
        // back to the system temp directory.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            timeStamp,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
