/*
 * EditText helpers: reading and writing the text as a String or Int, delayed and immediate change
 * callbacks, a focus guard that sends focus back to an empty earlier field, and a Done-action
 * hook.
 */
package com.belderex.ais.ext.text

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText

import java.util.Timer
import java.util.TimerTask

/**
 * Gives null when the text is not an integer, for example "", "12a" or a value outside the Int
 * range. The stack trace is printed.
 */
val EditText.int : Int? get() {
    return try {
        string.toInt()
    } catch (e : Exception) {
        e.printStackTrace()
        null
    }
}

var EditText.string : String
    get() {
        return text.toString()
    }
    set(value) {
        this.setText(value)
    }

/**
 * Waits for typing to pause. Each non-empty edit restarts a 1000 ms timer, so run fires once after
 * the pause, and it runs on the Timer's background thread, not the UI thread.
 */
fun EditText.afterTextChanged(run: (String) -> Unit) {
    val editText = this
    this.addTextChangedListener(object : TextWatcher {
        private var timer = Timer()
        private val DELAY: Long = 1000 // milliseconds
        override fun afterTextChanged(text: Editable?) {
            // An empty field schedules nothing and leaves any pending run in place.
            if (editText.length() != 0) {
                // A cancelled Timer cannot schedule again, so a new one is created each time.
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        run.invoke(text.toString())
                    }
                }, DELAY)
            }
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/**
 * Calls run on every edit, with no delay.
 */
fun EditText.afterTextChangedQuick(run: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {
            run.invoke(text.toString())
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

fun EditText.onCheckPreviousFilled(previousView: AutoCompleteTextView) {
    // hasFocus is not checked, so losing focus also moves focus to previousView while that field
    // is empty.
    this.setOnFocusChangeListener { view, hasFocus ->
        if (previousView.length() == 0) {
            previousView.requestFocus()
        }
    }
}

fun EditText.actionDoneListener(run: (Editable?) -> Unit) {
    this.setOnEditorActionListener { view, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            run.invoke(text)
        }
        // Not consumed, so the keyboard still closes on Done and moves on for Next.
        false
    }
}
