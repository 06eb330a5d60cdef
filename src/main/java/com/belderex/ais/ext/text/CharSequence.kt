/*
 * Small text helpers: a null-safe emptiness check, joining with a delimiter, building text/plain
 * multipart parts, HTML parsing that depends on the Android version, and URL extraction by regex.
 */
package com.belderex.ais.ext.text

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils

import java.util.HashMap
import java.util.regex.Pattern

import okhttp3.MediaType
import okhttp3.RequestBody

fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return this != null && this.isNotEmpty()
}

/**
 * The receiver is joined first, so "a".joinWithDelimiter("b", "c") gives "a b c".
 */
fun String.joinWithDelimiter(vararg values: String?, delimiter :String = " "): String {
    return TextUtils.join(delimiter, listOf(this, *values))
}

/**
 * Stores the string as a text/plain part under name, and replaces any part already mapped to that
 * name.
 */
fun String.toMultipartBody(name: String, map: HashMap<String, RequestBody>) {
    map.put(
            name,
            RequestBody.create(
                    MediaType.parse("text/plain"),
                    this
            )
    )
}

/**
 * Below Android N the one-argument overload is used. Null input gives null, not an empty Spanned.
 */
fun CharSequence?.formatAsHtml(): Spanned? {
    return if (this != null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            @Suppress("DEPRECATION")
            Html.fromHtml(this.toString())
        else
            Html.fromHtml(this.toString(), Html.FROM_HTML_MODE_LEGACY)
    } else null
}

/**
 * Get All URLs from String
 */
fun String.extractUrls(): List<String> {
    val containedUrls = mutableListOf<String>()
    val urlRegex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)"
    val pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(this)

    while (matcher.find()) {
        val urlStr = this.substring(matcher.start(0), matcher.end(0)).replace("(","").replace(")","")
        if (urlStr.last() == '.') {
            containedUrls += urlStr.substring(startIndex = 0, endIndex = urlStr.lastIndex)
        }else {
            containedUrls += urlStr
        }
    }
    return containedUrls
}
