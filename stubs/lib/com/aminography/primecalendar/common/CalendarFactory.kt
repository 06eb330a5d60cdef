// Stand-in for aminography's primecalendar CalendarFactory (not served by any registry).
package com.aminography.primecalendar.common

import com.aminography.primecalendar.PrimeCalendar

object CalendarFactory {

    fun newInstance(type: CalendarType): PrimeCalendar = when (type) {
        CalendarType.CIVIL -> PrimeCalendar()
    }
}
