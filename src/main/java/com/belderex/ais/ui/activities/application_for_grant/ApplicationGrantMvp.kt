/*
 * Defines the grant-application screen. The presenter loads nominations, projects and a form by
 * id, and posts the completed form. The view receives those results plus any field errors. The
 * presenter also keeps the chosen nomination and project and four document paths, which setFile
 * fills from a picker result.
 */
package com.belderex.ais.ui.activities.application_for_grant

import android.content.Intent
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.mvp.base.BaseMvp

/**
 * Specifies the contract
 * between  view and presenter.
 */
interface ApplicationGrantMvp : BaseMvp {
    interface View : BaseMvp.View {
        fun showNominations(nominations: List<Item>)

        fun showProjects(itemsData: ItemsData)

        /** Show data of application form*/
        fun showApplicationForm(applicationData: ApplicationData)

        /**
         * The list may be null, so implementations must handle that case.
         */
        fun showErrors(form: List<BaseInnerError<List<String>>>?)

        /**
         * Passes back the requestCode that came with the file, together with its path.
         */
        fun updateFile(path: String, requestCode: Int)

    }

    /**
     * Specifies a presenter for this component.
     */
    interface Presenter : BaseMvp.Presenter<ApplicationGrantMvp.View> {
        fun attachGrantApplication()

        /** Get data of application form*/
        fun getApplicationForm(id: Int)

        fun postApplicationForm(applicationData: ApplicationData?)

        fun getProjects()

        fun getNominations()

        /**
         * NominationItemSelected writes this field when the user picks an item from the dialog;
         * ProjectItemSelected writes project the same way.
         */
        var nomination: Item?

        var project: Item?

        var passportPath: String

        var innPath: String

        var requisitesPath: String

        var snilsPath: String

        /**
         * data is nullable, so a picker result with no Intent can reach this method.
         */
        fun setFile(requestCode: Int, data: Intent?)
    }
}
