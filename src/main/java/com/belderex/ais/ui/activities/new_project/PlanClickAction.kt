/*
 * Runs with a tapped plan row and opens the plan dialog filled with that plan, passing an edit
 * callback to write it back.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.Plan
import com.belderex.ais.ext.ui.initDialogProjectPlan

class PlanClickAction(
        val activity: NewProjectActivity
) : (Plan) -> Unit {

    override fun invoke(plan: Plan) {
        activity.initDialogProjectPlan(plan, onEdit = PlanEditAction(this)).show()
    }
}
