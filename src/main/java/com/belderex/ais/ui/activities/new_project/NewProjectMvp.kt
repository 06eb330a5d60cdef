/*
 * Contract between the project form and its presenter. The view asks the presenter to load,
 * create, edit or download. The presenter answers by clearing and showing errors, filling the
 * form, or marking success.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.data.models.Project
import com.belderex.ais.mvp.base.BaseMvp

interface NewProjectMvp : BaseMvp {

    interface View : BaseMvp.View {

        fun successfulResponse()

        fun clearErrors()

        fun showErrorValue(errorValue: MessageError)

        fun showProject(project: Project)

    }

    interface Presenter : BaseMvp.Presenter<View> {

        fun download(file: AdditionalFile)

        fun createProject(newProjectParams: NewProjectParams)

        fun editProject(createNewProjectParams: NewProjectParams)

        fun getProject(projectId: Int)
    }
}
