/*
 * Edit callback for the plan dialog, which hands the plan and its index to onEditPlan in swapped
 * order.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.Plan

class PlanEditAction(
        private val owner: PlanClickAction
) : (Plan, Int) -> Unit {

    override fun invoke(plan: Plan, index: Int) {
        owner.activity.onEditPlan(index, plan)
    }
}
