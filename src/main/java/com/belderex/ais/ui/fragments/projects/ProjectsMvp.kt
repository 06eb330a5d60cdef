/*
 * Contract between the projects screen and its presenter: the presenter loads, edits and deletes
 * projects by id, and the view only receives the loaded list.
 */
package com.belderex.ais.ui.fragments.projects

import com.belderex.ais.data.models.AbstractProject
import com.belderex.ais.mvp.base.BaseMvp

interface ProjectsMvp : BaseMvp {

    interface View : BaseMvp.View {

        fun showProjects(items: List<AbstractProject>)

    }

    interface Presenter : BaseMvp.Presenter<View> {

        fun getProjects()
        fun editProject(id: Int)
        fun deleteProject(id: Int)

    }

}
