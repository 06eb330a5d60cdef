/*
 * Presenter for the project form: it loads a project by id, sends create or edit requests, and
 * routes the results back to the view. Before each save it clears the view's errors. On an HTTP
 * error it shows a general message and parses the error body into per-field errors; other errors
 * go to the base onError. On success it marks the view's result, shows a message and calls
 * closeView. The id used for editing is stored only when getProject succeeds.
 */
package com.belderex.ais.ui.activities.new_project

import com.belderex.ais.R
import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.ApiError
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.ObjectMapperProvider

import okhttp3.ResponseBody

import retrofit2.HttpException

class NewProjectPresenter : BasePresenterImpl<NewProjectMvp.View>(),
    NewProjectMvp.Presenter {

    /**
     * Holds -1 until a project loads; editProject sends whatever value is here.
     */
    var projectId: Int = -1

    /**
     * Files without a download URL are ignored; the others open in the browser.
     */
    override fun download(file: AdditionalFile) {
        file.downloadUrl?.let { url -> viewNavigator?.openUrlInBrowser(url) }
    }

    override fun createProject(newProjectParams: NewProjectParams) {
        view?.run { this.clearErrors() }
        invoke(
            apiClient.createProject(newProjectParams),
            onError = {
                when (it) {
                    is HttpException -> {
                        // The general message comes first; field errors from the body follow if it
                        // parses.
                        view?.showMessage(R.string.erros_occured)
                        it.response()
                            ?.errorBody()
                            ?.extractMessage()
                    }
                    else -> onError(it)
                }
            }
        ) {
            view?.successfulResponse()
            view?.showMessage(R.string.successful_created)
            viewNavigator?.closeView()
        }
    }

    override fun editProject(createNewProjectParams: NewProjectParams) {
        view?.run { this.clearErrors() }
        invoke(
            apiClient.editProject(createNewProjectParams, projectId),
            onError = {
                when (it) {
                    is HttpException -> {
                        view?.showMessage(R.string.erros_occured)
                        it.response()
                            ?.errorBody()
                            ?.extractMessage()
                    }
                    else -> onError(it)
                }
            }
        ) {
            view?.successfulResponse()
            view?.showMessage(R.string.successful_edited)
            viewNavigator?.closeView()
        }
    }

    override fun getProject(projectId: Int) {
        invoke(
            apiClient.getProjectById(projectId)
        ) {
            // Stored only on success, so a failed load leaves the previous id.
            this.projectId = projectId
            view?.showProject(it)
        }
    }

    /**
     * string() consumes the body, so it can be read only once. Parse failures are printed and
     * dropped, which leaves only the general message. A body without an errors object shows
     * nothing more.
     */
    private fun ResponseBody?.extractMessage() {
        this?.let {
            try {
                val jsonString = this.string()
                val messageError = ObjectMapperProvider().value.fromJson(jsonString, ApiError::class.java)?.errors
                messageError?.let { view?.showErrorValue(messageError) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
