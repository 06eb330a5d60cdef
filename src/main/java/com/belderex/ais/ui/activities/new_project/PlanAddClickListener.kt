/*
 * Opens an empty plan dialog on tap, with an add callback that appends the result to the
 * activity's list.
 */
package com.belderex.ais.ui.activities.new_project

import android.view.View

import com.belderex.ais.ext.ui.initDialogProjectPlan

class PlanAddClickListener(
        val activity: NewProjectActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.initDialogProjectPlan(onAdd = PlanAddAction(this)).show()
    }
}
