/*
 * Loads projects as soon as a view attaches and pushes them to that view. Deleting calls the API
 * and then reloads the full list. Editing is forwarded to the navigator.
 */
package com.belderex.ais.ui.fragments.projects

import com.belderex.ais.mvp.base.BasePresenterImpl

class ProjectsPresenter : BasePresenterImpl<ProjectsMvp.View>(), ProjectsMvp.Presenter {

    override fun attachView(view: ProjectsMvp.View) {
        super.attachView(view)
        getProjects()
    }

    override fun getProjects() {
        invoke(apiClient.getProjects()) {
            // A response whose items field is null leaves the list on screen unchanged.
            it.items?.let { items ->
                view?.showProjects(items)
            }
        }
    }

    override fun editProject(id: Int) {
        viewNavigator?.showEditProject(id)
    }

    override fun deleteProject(id: Int) {
        invoke(apiClient.deleteProject(id)) {
            getProjects()
        }
    }

}
