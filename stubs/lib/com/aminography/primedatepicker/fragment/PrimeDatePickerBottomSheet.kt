// Stand-in for aminography's PrimeDatePickerBottomSheet (not served by any registry): start and end date pickers and an OK button.
package com.aminography.primedatepicker.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.aminography.primecalendar.PrimeCalendar
import com.aminography.primecalendar.common.CalendarFactory
import com.aminography.primecalendar.common.CalendarType
import com.aminography.primedatepicker.PickType
import java.util.Calendar
import java.util.GregorianCalendar

class PrimeDatePickerBottomSheet : DialogFragment() {

    interface OnDayPickedListener {
        fun onSingleDayPicked(singleDay: PrimeCalendar)
        fun onRangeDaysPicked(startDay: PrimeCalendar, endDay: PrimeCalendar)
    }

    private var onDayPickedListener: OnDayPickedListener? = null

    fun setOnDateSetListener(listener: OnDayPickedListener) {
        onDayPickedListener = listener
    }

    fun show(fragmentManager: FragmentManager?) {
        fragmentManager?.let { show(it, TAG) }
    }

    fun pickRange(startDay: PrimeCalendar, endDay: PrimeCalendar) {
        onDayPickedListener?.onRangeDaysPicked(startDay, endDay)
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val opening = args.getLong(START_VALUE, args.getLong(PRIME_CALENDAR))
        val startPicker = datePicker(context, args, args.getLong(PICKED_START, opening))
        val endPicker = datePicker(context, args, args.getLong(PICKED_END, opening))
        val okButton = Button(context).apply {
            text = "ОК"
            setOnClickListener { pickRange(startPicker.pickedDay(), endPicker.pickedDay()) }
        }
        return ScrollView(context).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply { text = "Начало периода" })
                addView(startPicker)
                addView(TextView(context).apply { text = "Конец периода" })
                addView(endPicker)
                addView(okButton)
            })
        }
    }

    private fun datePicker(context: Context, args: Bundle, timeInMillis: Long) = DatePicker(context).apply {
        if (args.containsKey(MIN_DATE)) minDate = args.getLong(MIN_DATE)
        if (args.containsKey(MAX_DATE)) maxDate = args.getLong(MAX_DATE)
        val calendar = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun DatePicker.pickedDay() = CalendarFactory.newInstance(CalendarType.CIVIL).also {
        it.time = GregorianCalendar(year, month, dayOfMonth).time
    }

    companion object {
        private const val TAG = "PrimeDatePickerBottomSheet"
        private const val PRIME_CALENDAR = "primeCalendar"
        private const val MIN_DATE = "minDate"
        private const val MAX_DATE = "maxDate"
        private const val START_VALUE = "startValue"
        private const val PICKED_START = "pickedRangeStart"
        private const val PICKED_END = "pickedRangeEnd"

        /**
         * pickType and fontsAssetPath are ignored here, and this stub always picks a range through
         * two date pickers. The library's sheet uses pickType to choose single or range picking
         * and loads its font from fontsAssetPath.
         */
        fun newInstance(
            primeCalendar: PrimeCalendar,
            minDateInTimeMillis: Long?,
            maxDateInTimeMillis: Long?,
            pickType: PickType,
            startValue: PrimeCalendar?,
            pickedRangeStartCalendar: PrimeCalendar?,
            pickedRangeEndCalendar: PrimeCalendar?,
            fontsAssetPath: String?
        ) = PrimeDatePickerBottomSheet().apply {
            arguments = Bundle().apply {
                putLong(PRIME_CALENDAR, primeCalendar.time.time)
                minDateInTimeMillis?.let { putLong(MIN_DATE, it) }
                maxDateInTimeMillis?.let { putLong(MAX_DATE, it) }
                startValue?.let { putLong(START_VALUE, it.time.time) }
                pickedRangeStartCalendar?.let { putLong(PICKED_START, it.time.time) }
                pickedRangeEndCalendar?.let { putLong(PICKED_END, it.time.time) }
            }
        }
    }
}
