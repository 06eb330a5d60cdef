/*
 * Contract between the applications screen and its presenter: the view shows the list and the
 * status label, and the presenter loads, cancels, confirms and filters applications.
 */
package com.belderex.ais.ui.fragments.applications

import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.mvp.base.BaseMvp
import java.util.Date

interface ApplicationsMvp : BaseMvp {

    interface View : BaseMvp.View {

        fun showApplications(items: List<Application>)

        fun changeStatusFilterText(text: String)
    }

    interface Presenter : BaseMvp.Presenter<View> {

        fun getApplications()

        fun cancelApplication(id: Int)

        fun confirmApplication(id: Int)

        /**
         * Both dates default to null, and the fragment calls it with no arguments to clear the
         * date filter.
         */
        fun filterByDate(startDate: Date? = null, endDate: Date? = null)

        fun filterByStatus(status: ApplicationStatusKey)
    }
}
