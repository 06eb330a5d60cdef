/*
 * Shows the user's projects in a RecyclerView and routes each row action. Deletes go to the
 * presenter, which calls the API and then reloads. Edits, link clicks and the create button go to
 * the navigator. The create and edit screens are launched for a result under
 * REQUEST_REFRESH_PROJECTS. When a result with that code and RESULT_OK reaches onActivityResult,
 * the presenter is asked to fetch the list again, and it delivers the list back through
 * showProjects.
 */
package com.belderex.ais.ui.fragments.projects

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.belderex.ais.R
import com.belderex.ais.data.models.AbstractProject
import com.belderex.ais.ui.adapters.ProjectsAdapter
import com.belderex.ais.ui.base.BaseMvpFragment

import kotlinx.android.synthetic.main.fragment_projects.*

class ProjectsFragment : BaseMvpFragment<ProjectsMvp.Presenter, ProjectsMvp.View>(),
    ProjectsMvp.View {

    override val presenter: ProjectsMvp.Presenter = ProjectsPresenter()
    override val mvpView: ProjectsMvp.View = this
    override val layout = R.layout.fragment_projects

    companion object {
        /**
         * Same request code that AbstractViewNavigator uses when it starts the create and edit
         * project screens, so the check in onActivityResult matches those launches.
         */
        const val REQUEST_REFRESH_PROJECTS = 3112
    }

    private val projectsAdapter = ProjectsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        projectsRecyclerView.adapter = projectsAdapter

        // The adapter hands back a project id; the presenter deletes it on the server and reloads
        // the whole list on success.
        projectsAdapter.detachItem = {
            presenter.deleteProject(it)
        }
        projectsAdapter.editItem = {
            navigator.showEditProject(it)
        }

        projectsAdapter.linkClicked = {
            navigator.openUrlInBrowser(it)
        }

        createTextView.setOnClickListener {
            navigator.showCreateProject()
        }
    }

    override fun showProjects(items: List<AbstractProject>) {
        projectsAdapter.setItems(items)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with any other request code, or with a cancel result, leave the list as it is.
        if (requestCode == REQUEST_REFRESH_PROJECTS && resultCode == RESULT_OK) {
            presenter.getProjects()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
