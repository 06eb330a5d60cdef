/*
 * Loads an application form, either for an event shift or for an existing registration, and
 * submits it, passing results and errors to the view. Submitting takes one of three paths. Editing
 * an existing application first fetches its shift. A granted event fetches project items and its
 * first shift in parallel and feeds both into registration. Any other event registers directly.
 * All three submit paths share the same success and error handlers, which parse HTTP error bodies
 * as JSON into form messages.
 */
package com.belderex.ais.ui.activities.application_form

import com.belderex.ais.R
import com.belderex.ais.data.models.ApiError
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.BaseResponse
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.Shift
import com.belderex.ais.data.models.ShiftData
import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.ObjectMapperProvider
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException

class ApplicationFormPresenter : BasePresenterImpl<ApplicationFormMvp.View>(), ApplicationFormMvp.Presenter {

    var shift: Shift? = null
    var items: ArrayList<Item>? = null

    override fun getApplicationForm(eventId : Int, shiftId : Int) {
        invoke(apiClient.getApplicationFormFields(eventId, shiftId),
                onSuccess = {
                    view {
                        showApplicationForm(it)
                    }
                })
    }

    override fun getApplicationFormFromApplies(registrationId: Int) {
        invoke(apiClient.getFormEditing(registrationId),
                false,
                onSuccess = {
                    view {
                        showApplicationFormApplies(it)
                    }
                })

    }

    override fun postApplicationForm(event: EventInfo, applicationData: ApplicationData?, fromApplies: Boolean, application : Application?) {

        if (fromApplies){
            // A missing application or shift id falls back to -1 here, but the nested edit call
            // requires a non-null application.
            invoke(apiClient.getShift(event.id, application?.shift?.id ?: -1),
                    false,
                    onSuccess = { shiftData->
                        invoke(apiClient.editApplication(applicationData, shiftData, event, application!!),
                                true,
                                onError = ::onErrorRegistration,
                                onSuccess = ::onSuccess
                        )

                    })
        }else if (event.isGranted){
            val getProject = apiClient.getProject().subscribeOn(Schedulers.io())
            // The first shift is always used, so a granted event with an empty shifts list makes
            // first() throw NoSuchElementException.
            val getShift  = apiClient.getShift(event.id, event.shifts.first().id).subscribeOn(Schedulers.io())
            // The zip emits only once both responses arrive and pairs their data fields, either of
            // which may be null. The flatMap passes the shift data as the second pair member and
            // the project items as the first.
            val call = getProject.zipWith(getShift,
                    BiFunction<BaseResponse<ItemsData>, BaseResponse<ShiftData>, Pair<ItemsData?, ShiftData?>> { t1, t2 ->
                         t1.data to t2.data
                    }).flatMap { apiClient.registrationOnEvent(event, applicationData!!, it.second, it.first ) }
            invoke(call,
                    true,
                    onError = ::onErrorRegistration,
                    onSuccess = ::onSuccess
            )
        }else {
            invoke(apiClient.registrationOnEvent(event, applicationData!!),
                    true,
                    onError = ::onErrorRegistration,
                    onSuccess = ::onSuccess
            )
        }
    }

    /**
     * The success message is shown for every result. The success view is shown only when the
     * result is an Application.
     */
    private fun onSuccess(any: Any) {
        (any as? Application)?.let {  view { showSuccessfulView (it) }}
        view { showMessage(R.string.successfull_register) }
    }

    private fun onErrorRegistration(throwable: Throwable) {
        // The generic error message is always shown. Field errors follow only for an HttpException
        // whose response has an error body.
        view { showMessage(R.string.erros_occured) }
        (throwable as? HttpException)?.let {
            val errors  = it.response().errorBody()
            errors?.let { extractMessages(it) }
        }
    }

    private fun extractMessages(body: ResponseBody) {
        try {
            // body.string() consumes the response body. Any parse failure is caught below and
            // printed, leaving only the generic message on screen.
            val apiError = ObjectMapperProvider().value.fromJson(body.string(), ApiError::class.java)
            val errors:  MessageError? = apiError?.errors
            // showErrors receives null when the parsed error has no errors or form part.
            view { showErrors(errors?.form) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
