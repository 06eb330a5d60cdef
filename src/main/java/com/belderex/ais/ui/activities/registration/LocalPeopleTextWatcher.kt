/*
 * Debounces typing in a text field. Each edit cancels the pending timer and schedules a new one,
 * so a street lookup runs only after 1000 ms with no further edits. The lookup joins the locality
 * field's text with the typed query and asks the activity's presenter for STREET suggestions for
 * the street field. The task runs on the Timer's background thread.
 */
package com.belderex.ais.ui.activities.registration

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.belderex.ais.R
import com.belderex.ais.data.models.SuggestionType
import com.belderex.ais.ext.text.joinWithDelimiter
import com.belderex.ais.ext.text.string
import java.util.Timer
import java.util.TimerTask

class LocalPeopleTextWatcher(
    private val editText: EditText,
    private val activity: RegistrationActivity
) : TextWatcher {
    /**
     * A cancelled Timer cannot schedule again, so a fresh one replaces it on every edit.
     */
    private var timer = Timer()
    private val DELAY: Long = 1000

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the field returns before the cancel, so a lookup that is already scheduled
        // still runs.
        if (editText.length() == 0) return
        // Restart the delay so street suggestions are requested only once typing pauses
        timer.cancel()
        timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    val query = s.toString()
                    // If the presenter is null, nothing is requested.
                    activity.presenter?.findSuggestion(
                        activity.findViewById<AutoCompleteTextView>(R.id.localitySecondEditText).string.joinWithDelimiter(
                            query
                        ), SuggestionType.STREET,
                        activity.findViewById(R.id.streetSecondEditText)
                    )
                }
            },
            DELAY
        )
    }
}
