/*
 * Builds a LanguageAdapter that starts with one blank language row, and makes each tap on the
 * add-language layout append another blank row and then scroll to that layout. The activity
 * invokes it as a function. The click listener is attached to the activity's view as a side effect
 * of the call that returns the adapter.
 */
package com.belderex.ais.ui.activities.registration

import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.Lang
import com.belderex.ais.ui.adapters.LanguageAdapter

internal class LanguageAdapterInitializer(private val activity: RegistrationActivity) :
    () -> LanguageAdapter {
    override fun invoke(): LanguageAdapter {
        val adapter = LanguageAdapter()
        // The blank entry has an empty name and -1 ids, so the form shows one empty row from the
        // start.
        adapter.addItem(Lang("", CommonData(-1, ""), CommonData(-1, "")))
        activity.findViewById<ConstraintLayout>(R.id.addLanguageConstraintLayout)
            .setOnClickListener {
                adapter.addItem(Lang("", CommonData(-1, ""), CommonData(-1, "")))
                // Posting delays the scroll until after this click handler finishes, so the
                // layout's y is read later rather than right after the row is added.
                Handler().post {
                    activity.findViewById<NestedScrollView>(R.id.nestedScrollView)
                        .scrollTo(
                            0,
                            activity.findViewById<ConstraintLayout>(R.id.addLanguageConstraintLayout).y.toInt()
                        )
                }
            }
        return adapter
    }
}
