/*
 * Runs a grant application screen: it loads an event's form, the project list and nominations,
 * remembers the document files the user picks, and then registers or attaches a grant application
 * through apiClient. Without an Application from the constructor, getApplicationForm must run
 * first, because it fills the event and shift that the other calls fall back to. On submit, the
 * project list and the shift are fetched in parallel and paired, then registration is chained.
 * Success shows a message and closes the view, while HTTP failures are read for form errors.
 */
package com.belderex.ais.ui.activities.application_for_grant

import android.content.Intent
import com.belderex.ais.R
import com.belderex.ais.data.models.ApiError
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.BaseResponse
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.data.models.Shift
import com.belderex.ais.data.models.ShiftData
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.ObjectMapperProvider
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException

class ApplicationGrantPresenter(private val application: Application?) : BasePresenterImpl<ApplicationGrantMvp.View>(),
    ApplicationGrantMvp.Presenter {

    /**
     * Set only by getApplicationForm. postApplicationForm reads event with !!, so it needs that
     * call to have finished first.
     */
    private var event: EventInfo? = null
    private var shift: Shift? = null

    override var passportPath = ""
    override var requisitesPath = ""
    override var snilsPath = ""
    override var innPath = ""
    override var project: Item? = null
    override var nomination: Item? = null

    override fun setFile(requestCode: Int, data: Intent?) {
        // If the intent or its URI is null, the chain yields null and toString turns it into the
        // text "null", which is stored and sent to the view.
        val path = data?.data?.extractPath().toString()
        // request codes of the document pickers: passport, requisites, SNILS, INN
        when(requestCode) {
            REQUEST_PASSPORT -> passportPath = path
            REQUEST_REQUISITES -> requisitesPath = path
            REQUEST_SNILS -> snilsPath = path
            REQUEST_INN -> innPath = path
        }
        // The view gets the request code even for codes not matched above, so it can tell which
        // field to update.
        view?.updateFile(path, requestCode)
    }

    override fun getProjects() {
        invoke(apiClient.getProject(), onSuccess = { view?.showProjects(it) })
    }

    override fun getNominations() {
        // The constructor's application wins over the loaded event and shift. When neither is
        // known, id -1 is sent.
        val event = application?.event ?: this.event
        val shift = application?.shift ?: this.shift
        invoke(apiClient.getShift(event?.id ?: -1, shift?.id ?: -1), onSuccess = {
            it.shift.nominations?.let { nominations ->
                view?.showNominations(nominations)
            }
        })
    }

    override fun getApplicationForm(eventId: Int) {
        invoke(apiClient.getEvent(eventId), onSuccess = {
            event = it
            shift = it.shifts.first()
            invoke(apiClient.getApplicationFormFields(eventId, shift!!.id),
                onSuccess = {view?.showApplicationForm(it)})
        })
    }

    override fun postApplicationForm(applicationData: ApplicationData?) {
        // Both requests run on io threads. zipWith waits for both and pairs their data payloads,
        // either of which may be null.
        val query= apiClient.getProject().subscribeOn(Schedulers.io())
            .zipWith(
                apiClient.getShift(event!!.id, event!!.shifts.first().id).subscribeOn(Schedulers.io()),
                BiFunction<BaseResponse<ItemsData>, BaseResponse<ShiftData>, Pair<ItemsData?, ShiftData?>> {
                        project, shift -> (project.data to shift.data)
                }
            )

            .flatMap { (project, shift) -> apiClient.registrationOnEventGrant(event!!,
                applicationData!!, shift, project, this.project, passportPath, requisitesPath, snilsPath, innPath, nomination) }

        // Failures go to onErrorRegistration, and a successful registration goes to onSuccess.
        invoke(query, true, this::onErrorRegistration, this::onSuccess)
    }

    private fun onSuccess(any: Any) {
        view?.showMessage(R.string.successfull_register)
        viewNavigator?.closeView()
    }

    private fun onErrorRegistration(error: Throwable) {
        if (error is HttpException) {
            // Only HTTP errors carry a body with form errors; other failures take the common
            // error message, which prints them too.
            val errorBody = error.response().errorBody()
            // extractMessages reads the body once through string(), then shows the general message
            // and the per-field form errors.
            errorBody?.extractMessages()
            (error as java.lang.Throwable).printStackTrace()
        } else onError(error)
    }

    private fun ResponseBody.extractMessages() {
        try {
            val apiError = ObjectMapperProvider().value.fromJson(string(), ApiError::class.java)
            val errors = apiError?.errors
            view?.showMessage(errors?.message)
            view?.showErrors(errors?.form)
        } catch (error: Exception) {
            error.printStackTrace()
            view?.showMessage(R.string.erros_occured)
        }
    }

    override fun attachGrantApplication() {
        val event = application?.event ?: this.event
        // Here the fallback shift comes from the loaded event's own shift field, not from the
        // stored shift.
        val shift = application?.shift ?: this.event?.shift
        // The attach request is sent only after this shift request succeeds, and only when an
        // application was given.
        invoke(apiClient.getShift(event?.id ?: -1, shift?.id ?: -1), onSuccess = {
            if (application == null) return@invoke
            invoke(
                apiClient.attachGrant(
                    project,
                    application.id,
                    passportPath,
                    requisitesPath,
                    snilsPath,
                    innPath,
                    nomination
                ),
                onSuccess = this::onSuccess)
        })
    }
}
