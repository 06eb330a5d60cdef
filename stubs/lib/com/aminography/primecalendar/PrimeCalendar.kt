// Stand-in for aminography's PrimeCalendar (not served by any registry): the civil (Gregorian) calendar only.
package com.aminography.primecalendar

import java.util.Calendar
import java.util.Date

class PrimeCalendar {

    private val calendar = Calendar.getInstance()

    var time: Date
        get() = calendar.time
        set(value) {
            calendar.time = value
        }
}
