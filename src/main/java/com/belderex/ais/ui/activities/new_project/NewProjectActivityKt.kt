@file:JvmName("NewProjectActivityKt")

package com.belderex.ais.ui.activities.new_project

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import com.belderex.ais.R
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.Plan
import com.belderex.ais.data.models.Project
import com.belderex.ais.data.models.Smeta
import com.belderex.ais.ui.base.BaseMvpActivity

/**
 * Child indexes of the screen's flipper, in order: project, smeta, plan.
 */
private const val FLIPPER_PROJECT = 0
private const val FLIPPER_SMETA = 1
private const val FLIPPER_PLAN = 2
/**
 * Request code for the storage permission request.
 */
private const val REQUEST_CODE = 1009

private val PERMISSIONS_STORAGE = arrayOf(
        WRITE_EXTERNAL_STORAGE,
        READ_EXTERNAL_STORAGE
)

class NewProjectActivity : BaseMvpActivity<NewProjectMvp.Presenter, NewProjectMvp.View>(), NewProjectMvp.View {

    override val layoutRes = R.layout.activity_new_project

    override fun createPresenter(): NewProjectMvp.Presenter = NewProjectPresenter()

    fun initDialogProjectPlan(plan: Plan? = null, onAdd: PlanAddAction? = null, onEdit: PlanEditAction? = null): Dialog =
            Dialog(this)

    fun initExpensesDialog(smeta: Smeta? = null, onAdd: SmetaAddAction? = null, onEdit: SmetaEditAction? = null): Dialog =
            Dialog(this)

    fun onAddPlan(plan: Plan) {
    }

    fun onEditPlan(index: Int, plan: Plan) {
    }

    fun onAddSmeta(smeta: Smeta) {
    }

    fun onEditSmeta(index: Int, smeta: Smeta) {
    }

    override fun successfulResponse() {
    }

    override fun clearErrors() {
    }

    override fun showErrorValue(errorValue: MessageError) {
    }

    override fun showProject(project: Project) {
    }
}
