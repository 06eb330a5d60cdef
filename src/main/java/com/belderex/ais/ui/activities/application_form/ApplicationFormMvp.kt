/*
 * Contract between the application form screen and its presenter. The view asks for a form either
 * by event and shift or by an existing registration, then posts the answers along with the
 * fromApplies flag. The presenter replies with form data, a success, or field errors.
 */
package com.belderex.ais.ui.activities.application_form

import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.ApplicationDataApplies
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.mvp.base.BaseMvp

interface ApplicationFormMvp : BaseMvp {

    interface View : BaseMvp.View {
        fun showApplicationForm(applicationData: ApplicationData)

        fun showApplicationFormApplies(applicationData: ApplicationDataApplies)

        fun showSuccessfulView(application: Application)

        fun showErrors(form: List<BaseInnerError<List<String>>>?)
    }

    interface Presenter : BaseMvp.Presenter<View> {
        fun getApplicationForm(eventId: Int, shiftId: Int)

        fun getApplicationFormFromApplies(registrationId: Int)

        fun postApplicationForm(
            event: EventInfo,
            applicationData: ApplicationData?,
            fromApplies: Boolean,
            application: Application? = null
        )

    }

}
