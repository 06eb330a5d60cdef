// Stand-in for aminography's primecalendar CalendarType (not served by any registry).
package com.aminography.primecalendar.common

enum class CalendarType {
    CIVIL
}
