/*
 * Writes a date chosen in the issue date picker into whenIssuedEditText, formatted with the shared
 * DATE_FORMAT_COMMA_SHORT format.
 */
package com.belderex.ais.ui.activities.registration

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText
import com.belderex.ais.R
import com.belderex.ais.util.Constants
import java.util.Calendar

internal class IssuedDateSetListener(private val owner: IssuedDateClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // set() replaces only year, month and day, so the hour and minutes stay those of the
        // moment the date was picked.
        calendar.set(year, month, dayOfMonth)
        owner.activity.findViewById<EditText>(R.id.whenIssuedEditText).setText(Constants.DATE_FORMAT_COMMA_SHORT.format(calendar.time))
    }
}
