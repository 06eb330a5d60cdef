/*
 * Add callback for the expense dialog, which appends the new estimate row and refreshes the
 * activity's total.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.Smeta

class SmetaAddAction(
        private val owner: SmetaAddClickListener
) : (Smeta) -> Unit {

    override fun invoke(smeta: Smeta) {
        owner.activity.onAddSmeta(smeta)
    }
}
