/*
 * Gathers helpers for sharing, dialing, the soft keyboard, picking or capturing images, runtime
 * permissions, and turning calendars into display strings. The date helpers rely on the shared
 * formatters in Constants. getStartEndDate picks its format by comparing the day, month and year
 * of two calendars. Permission handling comes in pairs: checkPermissions requests whatever is
 * missing under a request code, and checkIfAllPermissionsGranted later reads the callback result
 * for that same code. The string-resource helpers take their context from ContextProvider, while
 * the other helpers take a context from the caller.
 */
package com.belderex.ais.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.belderex.ais.R
import com.belderex.ais.data.models.ActionType
import com.belderex.ais.ext.date.dayOfYear
import com.belderex.ais.ext.date.year
import com.belderex.ais.provider.ContextProvider

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

object Utils {
    /**
     * Delegated context, read only by addedDateTime and createdTime.
     */
    private val context: Context by ContextProvider()

    /**
     * Builds the text as the app name, then the message if it is non-empty, then the store link,
     * joined by a comma and a space. With no message it is just the app name and the link. A
     * failure to start the chooser is printed and swallowed, so the caller gets no signal.
     */
    fun shareClick(context: Context, message: String? = null) {
        var shareMessage = context.getString(R.string.app_name) + ", "
        if (!TextUtils.isEmpty(message)) {
            shareMessage += "$message, "
        }
        shareMessage += appGooglePlayUrl

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        try {
            context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.app_name))
            )
            Bundle().apply { putString("click", "click") }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showKeyboard(activity: Activity, view: View) {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Does nothing when no view in the window has focus, because the window token comes from the
     * focused view.
     */
    fun hideKeyboard(activity: Activity) {
        val view = activity.window.currentFocus
        if (view != null) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            try {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * On API 24 and up this uses legacy mode, which keeps the same block separation as the older
     * single-argument call used below that level.
     */
    fun fromHtml(html: String): Spanned {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    /**
     * Replaces the view's layout params with wrap-content and measures the view with no size
     * limit. It then lays the view out at the origin, so it gets a size even when detached, and
     * the bitmap takes that measured size. A view that measures zero in either dimension makes
     * createBitmap throw.
     */
    fun loadBitmapFromView(v: View) : Bitmap {
        v.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val b = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        v.layout(v.left, v.top, v.right, v.bottom)
        v.draw(c)
        return b
    }

    /**
     * Throws unless the target is a Fragment or an Activity. Both paths ask for openable,
     * local-only images, and the result returns to the target with requestCode. Only the activity
     * path wraps the intent in a chooser titled with choose_photo.
     */
    fun startChooseFromGallery(target: Any, requestCode: Int) {
        if (target !is Fragment && target !is Activity) throw RuntimeException("Only activity or fragment")
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        if (target is Fragment) {
            try {
                target.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (target is Activity) {
            try {
                target.startActivityForResult(Intent.createChooser(intent, target.getString(R.string.choose_photo)), requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Builds a path in the external cache directory from fileName, or else from the current time,
     * as in imageTemp1700000000000.jpg. It passes the camera a FileProvider URI for that path and
     * returns the path so the caller can read the photo once the result arrives. The file exists
     * only after the camera writes it, and getUriForFile throws if the path is not covered by that
     * authority's configuration.
     */
    fun startChooseImageFromCamera(fragment: Fragment, requestCode: Int, fileName: String?): String {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val file = fragment.context!!.externalCacheDir?.absolutePath + File.separator +
            (fileName?: "imageTemp" + Calendar.getInstance().timeInMillis + ".jpg")
        takePictureIntent.putExtra(
            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
            fragment.context!!,
            "com.belderex.ais.provider",
            File(file))
        )
        try {
            fragment.startActivityForResult(takePictureIntent, requestCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return file
    }

    /**
     * Collects the permissions not yet granted. If any remain, it optionally requests only those,
     * through the activity or the fragment, so the callback reaches that component with the given
     * code, and then returns false. It returns true when none are missing, which includes an empty
     * array. It throws for any target other than a Fragment or an Activity.
     */
    fun checkPermissions(target: Any, requestPermissions: Int, permissions: Array<String>, withRequest: Boolean) : Boolean {
        if (target !is Fragment && target !is Activity) throw RuntimeException("Only activity or fragment")
        val activity: Activity?= if (target is Activity) target else null
        // After these two lines exactly one of activity and fragment is non-null.
        val fragment: Fragment?= if (activity == null) target as Fragment else null

        val listCheckPermissions = ArrayList<String>()
        permissions.forEach {
            val context = activity ?: fragment!!.context!!
            val isGranted = ActivityCompat.checkSelfPermission(context, it) == PERMISSION_GRANTED
            if (!isGranted) listCheckPermissions.add(it)
        }

        if (listCheckPermissions.isNotEmpty()) {
            if (withRequest) {
                if (activity != null) {
                    ActivityCompat.requestPermissions(activity,  listCheckPermissions.toTypedArray(), requestPermissions)
                } else {
                    fragment!!.requestPermissions(listCheckPermissions.toTypedArray(), requestPermissions)
                }
            }
            return false
        }
        return true
    }

    /**
     * A mismatched request code counts as not granted, and so does an empty grantResults, which
     * Android reports when a request is cancelled.
     */
    fun checkIfAllPermissionsGranted(myRequestCode: Int, resultRequestCode: Int, grantResults: IntArray) : Boolean {
        if (myRequestCode != resultRequestCode || grantResults.isEmpty()) return false
        // A single denied entry fails the whole set, so granted followed by denied gives false.
        grantResults.forEach {
            if (it != PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Compares both year and day of year against now, so the same day number in another year does
     * not count as today.
     */
    fun isCurrentDay(calendar: Calendar): Boolean {
        val todayCalendar = Calendar.getInstance()
        return calendar.year == todayCalendar.year && calendar.dayOfYear == todayCalendar.dayOfYear
    }

    /**
     * Dates from today show only the time, such as 14:05; every other date shows day, month, year
     * and time.
     */
    fun isCurrentDayString(calendar: Calendar): String =
        if (isCurrentDay(calendar)) Constants.TIME_FORMAT.format(calendar.time) else Constants.DATE_TIME_COMMA_FORMAT.format(
            calendar.time
        )

    /**
     * Builds a tel URI from the number and offers it through a chooser. A failure to start is
     * printed and swallowed.
     */
    fun callPhone(context: Context, phone : String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.fromParts("tel", phone, null)
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Store listing address appended to the text by shareClick.
     */
    val appGooglePlayUrl : String
        get() {
            return "http://play.google.com/store/apps/details?id=com.belderex.ais"
        }

    /**
     * Returns an action type plus start and end texts for an event range. Without withNewLine,
     * both ends use dd.MM in the same year and the full date otherwise, and the type stays
     * NOTHING. With withNewLine, in an English locale, 5 to 9 March gives "05" and "09 March" with
     * NOTHING, while 28 February to 2 March gives "28 February" and "02 March" with NEW_LINE.
     */
    fun getStartEndDate(eventStart: Calendar, eventFinish: Calendar, withNewLine: Boolean = false) : Pair<ActionType, Pair<String, String>>{
        var actionType = if (withNewLine) ActionType.NEW_LINE else ActionType.NOTHING
        val startDay= eventStart[Calendar.DAY_OF_MONTH]
        val startMonth= eventStart[Calendar.MONTH]
        val startYear= eventStart[Calendar.YEAR]
        val endDay= eventFinish[Calendar.DAY_OF_MONTH]
        val endMonth= eventFinish[Calendar.MONTH]
        val endYear= eventFinish[Calendar.YEAR]
        val isSameDay = startDay == endDay
        val isSameMonth = startMonth == endMonth
        val isSameYear = startYear == endYear

        var dtStart : String
        var dtEnd : String
        if (withNewLine) {
            dtStart = if (isSameYear) {
                if (isSameMonth) Constants.DATE_FORMAT_DAY.format(eventStart.time)
                else Constants.DATE_FORMAT_DAY_MONTH.format(eventStart.time)
            } else {
                Constants.DATE_FORMAT_D_M_Y.format(eventStart.time)
            }
            dtEnd = if (isSameYear) {
                // Within one month the start shows only its day, so the pair fits one line and
                // NEW_LINE is dropped.
                if (isSameMonth) actionType = ActionType.NOTHING
                Constants.DATE_FORMAT_DAY_MONTH.format(eventFinish.time)
            } else {
                Constants.DATE_FORMAT_D_M_Y.format(eventFinish.time)
            }
        } else {
            val sdf = if (isSameYear) Constants.DATE_FORMAT_D_M else Constants.DATE_FORMAT_D_M_Y
            dtStart = sdf.format(eventStart.time)
            dtEnd = sdf.format(eventFinish.time)
        }

        // Start and end on the same date: show a single date
        if (isSameDay && isSameMonth && isSameYear) {
            // Takes the finish time, which shares the start's date here. SINGLE_DAY overrides
            // whatever type the branches above chose.
            dtStart = if (withNewLine) Constants.DATE_FORMAT_DAY_MONTH.format(eventFinish.time)
            else Constants.DATE_FORMAT_D_M.format(eventFinish.time)
            dtEnd = dtStart
            actionType = ActionType.SINGLE_DAY
        }
        return actionType to (dtStart to dtEnd)
    }

    /**
     * Fills the added_time resource with the date as dd.MM.yyyy and the time as HH:mm.
     */
    fun addedDateTime(date: Calendar): String {
        val createdDate = Constants.DATE_FORMAT_COMMA_SHORT.format(date.time)
        val createdTime = Constants.TIME_FORMAT.format(date.time)
        return String.format(context.getString(R.string.added_time, createdDate, createdTime))
    }

    /**
     * Expects yyyy-MM-dd text, which yearMonthDayToCommaDate reformats, so it fails the same way
     * on text that does not parse.
     */
    fun createdTime(time: String): String = String.format(context.getString(R.string.created_time, yearMonthDayToCommaDate(time)))

    /**
     * Converts yyyy-MM-dd text to dd.MM.yyyy. parse throws ParseException when the start of the
     * text does not match the pattern.
     */
    fun yearMonthDayToCommaDate(time: String): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = Constants.DATE_TIME_FORMAT.parse(time).time
        return Constants.DATE_FORMAT_COMMA_SHORT.format(calendar.time)
    }

    /**
     * Parses the text with the given pattern into a new Calendar. It throws ParseException when
     * the text does not match that pattern from its start.
     */
    fun getCalendarTime(time: String, sdf : SimpleDateFormat) : Calendar {
        val eventTime = Calendar.getInstance()
        eventTime.timeInMillis = sdf.parse(time).time
        return eventTime
    }
}
