/*
 * Add callback for the plan dialog, which appends the new plan through the owning listener's
 * activity.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.Plan

class PlanAddAction(
        private val owner: PlanAddClickListener
) : (Plan) -> Unit {

    override fun invoke(plan: Plan) {
        owner.activity.onAddPlan(plan)
    }
}
