/*
 * Opens a date picker for the issue date, starting on today's date. IssuedDateSetListener writes
 * the picked date back, reaching the activity through this listener.
 */
package com.belderex.ais.ui.activities.registration

import android.app.DatePickerDialog
import android.view.View
import com.belderex.ais.ext.date.getDayOfMonth
import com.belderex.ais.ext.date.getMonth
import com.belderex.ais.ext.date.getYear
import java.util.Calendar

internal class IssuedDateClickListener(val activity: RegistrationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(activity, IssuedDateSetListener(this), calendar.getYear(), calendar.getMonth(), calendar.getDayOfMonth()).show()
    }
}
