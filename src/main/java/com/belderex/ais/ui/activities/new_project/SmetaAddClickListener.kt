/*
 * Opens an empty expense dialog on tap, with an add callback that appends the row to the
 * activity's estimate.
 */
package com.belderex.ais.ui.activities.new_project

import android.view.View

import com.belderex.ais.ext.ui.initExpensesDialog

class SmetaAddClickListener(
        val activity: NewProjectActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.initExpensesDialog(onAdd = SmetaAddAction(this)).show()
    }
}
