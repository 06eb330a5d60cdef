// Stand-in for whiteelephant's MonthPickerDialog (not served by any registry): month and year pickers and an OK button.
package com.whiteelephant.monthpicker

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker

class MonthPickerDialog private constructor(
    context: Context,
    listener: OnDateSetListener,
    month: Int,
    year: Int
) : Dialog(context) {

    fun interface OnDateSetListener {
        fun onDateSet(selectedMonth: Int, selectedYear: Int)
    }

    init {
        val monthPicker = NumberPicker(context).apply {
            minValue = 0
            maxValue = MONTHS.lastIndex
            displayedValues = MONTHS
            value = month
        }
        val yearPicker = NumberPicker(context).apply {
            minValue = minOf(MIN_YEAR, year)
            maxValue = maxOf(MAX_YEAR, year)
            value = year
        }
        val okButton = Button(context).apply {
            text = "ОК"
            setOnClickListener {
                listener.onDateSet(monthPicker.value, yearPicker.value)
                dismiss()
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(monthPicker)
                addView(yearPicker)
            })
            addView(okButton)
        })
    }

    class Builder(
        private val context: Context,
        private val listener: OnDateSetListener,
        private var year: Int,
        private var month: Int
    ) {
        fun setActivatedMonth(month: Int) = apply { this.month = month }

        fun setActivatedYear(year: Int) = apply { this.year = year }

        fun build() = MonthPickerDialog(context, listener, month, year)
    }

    private companion object {
        const val MIN_YEAR = 1900
        const val MAX_YEAR = 2100
        val MONTHS = arrayOf(
            "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
            "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"
        )
    }
}
