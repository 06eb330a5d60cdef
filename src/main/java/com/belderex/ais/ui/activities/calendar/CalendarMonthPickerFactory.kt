/*
 * Builds CalendarActivity's month picker as a no-argument function that returns the dialog, with
 * the calendar's current year and month activated. Picking a month moves the activity's shared
 * calendar to the first day of that month and updates the filter label. It then resets paging and
 * asks the presenter for that month's events, clearing the list.
 */
package com.belderex.ais.ui.activities.calendar

import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.ext.date.getMonth
import com.belderex.ais.ext.date.getYear
import com.belderex.ais.ext.date.setDayOfMonth
import com.belderex.ais.ext.date.setMonth
import com.belderex.ais.ext.date.setYear
import com.belderex.ais.util.Constants
import com.whiteelephant.monthpicker.MonthPickerDialog

class CalendarMonthPickerFactory(private val activity: CalendarActivity) : () -> MonthPickerDialog {
    override fun invoke(): MonthPickerDialog {
        return MonthPickerDialog.Builder(
                activity,
                MonthPickerDialog.OnDateSetListener { month, year ->
                    activity.calendar.setDayOfMonth(1)
                    activity.calendar.setYear(year)
                    activity.calendar.setMonth(month)
                    activity.findViewById<TextView>(R.id.statusFilterTextView).text = Constants.DATE_YEAR_FORMAT_MONTH.format(activity.calendar.time).capitalize()
                    activity.page = 1
                    // The API gets the month one higher than the picker reports, so a picked month
                    // of 0 is sent as "1". The page was reset to 1 just before, so the new month
                    // loads from its first page.
                    activity.presenter?.getEvents(activity.page, activity.perPage, true, lang = null, year = year.toString(), month = (month + 1).toString(), needClear = true)
                },
                activity.calendar.getYear() + 1,
                activity.calendar.getMonth()
        )
                .setActivatedMonth(activity.calendar.getMonth())
                .setActivatedYear(activity.calendar.getYear())
                .build()
    }
}
