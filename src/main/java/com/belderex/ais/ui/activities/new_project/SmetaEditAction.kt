/*
 * Edit callback for the expense dialog, which hands the row and its index to onEditSmeta and so
 * also refreshes the total.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.Smeta

class SmetaEditAction(
        private val owner: SmetaClickAction
) : (Smeta, Int) -> Unit {

    override fun invoke(smeta: Smeta, index: Int) {
        owner.activity.onEditSmeta(index, smeta)
    }
}
