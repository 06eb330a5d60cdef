package com.belderex.ais.ui.activities.application_for_grant

import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.ext.ui.get
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.ui.base.BaseMvpActivity

class ApplicationGrantActivity : BaseMvpActivity<ApplicationGrantMvp.Presenter, ApplicationGrantMvp.View>(), ApplicationGrantMvp.View {

    override val layoutRes = R.layout.activity_application_grant

    override fun createPresenter(): ApplicationGrantMvp.Presenter = ApplicationGrantPresenter(intent.get<Application>("application"))

    override fun showNominations(nominations: List<Item>) {
    }

    override fun showProjects(itemsData: ItemsData) {
    }

    override fun showApplicationForm(applicationData: ApplicationData) {
    }

    override fun showErrors(form: List<BaseInnerError<List<String>>>?) {
    }

    override fun updateFile(path: String, requestCode: Int) {
    }
}
