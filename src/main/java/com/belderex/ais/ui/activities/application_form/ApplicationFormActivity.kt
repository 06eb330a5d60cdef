package com.belderex.ais.ui.activities.application_form

import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.ApplicationDataApplies
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ui.base.BaseMvpActivity

class ApplicationFormActivity : BaseMvpActivity<ApplicationFormMvp.Presenter, ApplicationFormMvp.View>(), ApplicationFormMvp.View {

    override val layoutRes = R.layout.activity_application_form

    override fun createPresenter(): ApplicationFormMvp.Presenter = ApplicationFormPresenter()

    val event: EventInfo by lazy { intent.get<EventInfo>("event")!! }

    override fun showApplicationForm(applicationData: ApplicationData) {
    }

    override fun showApplicationFormApplies(applicationData: ApplicationDataApplies) {
    }

    override fun showSuccessfulView(application: Application) {
    }

    override fun showErrors(form: List<BaseInnerError<List<String>>>?) {
    }
}
