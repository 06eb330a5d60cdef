/*
 * Click listener for the plan dialog's add button. On click it reads five text fields from the
 * dialog and shows a toast if any field is empty. Otherwise it builds a Plan, parsing both dates
 * in one fixed format, passes the Plan to the add callback and dismisses the dialog.
 */
package com.belderex.ais.ext.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.belderex.ais.R
import com.belderex.ais.data.models.Plan
import com.belderex.ais.util.Constants
import com.belderex.ais.util.Utils

class InitDialogProjectPlanClickListener(
    private val dialog: Dialog,
    val context: Activity,
    val onAddButtonClick: ((Plan) -> Unit)?,
    val plan: Plan,
    val onEditButtonClick: ((Plan, Int) -> Unit)?

) : View.OnClickListener {
    override fun onClick(v: View?) {
        val taskInput = dialog.findViewById<EditText>(R.id.taskEditText).text
        // The four field texts go into an array only so they can be destructured, since arrays
        // provide component1 to component5.
        val (method, performance, implementRangeStart, implementRangeEnd) = dialog.run {
            arrayOf(
                findViewById<EditText>(R.id.methodEditText).text,
                findViewById<EditText>(R.id.performanceEditText).text,
                findViewById<EditText>(R.id.implementationBeginEditText).text,
                findViewById<EditText>(R.id.implementationEndEditText).text
            )
        }

        // Any empty field leaves the dialog open so the user can fill it in and press again.
        if (taskInput.isNullOrEmpty() || method.isNullOrEmpty() || performance.isNullOrEmpty() || implementRangeStart.isNullOrEmpty() || implementRangeEnd.isNullOrEmpty()) {
            context.toast(R.string.necessary_to_fill_all_fields)
        } else {
            // When the add callback is null the Plan is not passed anywhere, but the dialog is
            // still dismissed.
            onAddButtonClick?.invoke(
                Plan(
                    taskInput.toString(),
                    method.toString(),
                    performance.toString(),
                    Utils.getCalendarTime(implementRangeStart.toString(), Constants.DATE_FORMAT_COMMA_SHORT),
                    Utils.getCalendarTime(implementRangeEnd.toString(), Constants.DATE_FORMAT_COMMA_SHORT)
                )
            )
            dialog.dismiss()
        }

    }
}
