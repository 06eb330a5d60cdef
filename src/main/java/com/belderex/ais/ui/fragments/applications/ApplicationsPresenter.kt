/*
 * Loads applications from the API when the view attaches, keeps them in memory, and lets the view
 * narrow them by an event date range and an application status. The chosen dates and status are
 * stored in fields, so each filter call applies both together. Cancelling or confirming an
 * application reloads the full list after the request succeeds.
 */
package com.belderex.ais.ui.fragments.applications

import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.mvp.base.BasePresenterImpl
import java.util.Date

class ApplicationsPresenter : BasePresenterImpl<ApplicationsMvp.View>(), ApplicationsMvp.Presenter {

    /**
     * Cache of the last fetched list, cleared and refilled on each load; filter reads only from
     * it.
     */
    private var applications = ArrayList<Application>()
    /**
     * The dates and status persist between calls, so filtering by status keeps any date range
     * already chosen, and the reverse.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * NONE stands for no status filter and makes filter skip the status checks.
     */
    private var status = ApplicationStatusKey.NONE

    override fun attachView(view: ApplicationsMvp.View) {
        super.attachView(view)
        getApplications()
    }

    override fun getApplications() {
        apiClient.getApplications().invoke {
            applications.clear()
            applications.addAll(it.items)
            // The whole cache is shown here, regardless of any stored date or status filter.
            view?.showApplications(applications)
        }
    }

    override fun cancelApplication(id: Int) {
        apiClient.cancelProject(id).invoke {
            // The list is refetched only after the cancel request succeeds.
            getApplications()
        }
    }

    override fun filterByDate(startDate: Date?, endDate: Date?) {
        this.startDate = startDate
        this.endDate = endDate
        val filtered = filter(
            startDate = startDate,
            endDate = endDate,
            status = status
        )
        view?.showApplications(filtered)
    }

    // Keeps applications whose event period overlaps the given dates and/or whose status matches
    private fun filter(
        startDate: Date? = null,
        endDate: Date? = null,
        status: ApplicationStatusKey
    ): List<Application> {
        val filteredApplications = ArrayList<Application>()
        applications.forEach {
            val event = it.event!!
            val eventStart = event.eventStart.time
            val eventEnd = event.eventFinish.time
            val workPeriod = eventStart..eventEnd
            // The combined branch must come before the date-only branch, because both match
            // whenever the dates are set. For example, with a range and a chosen status, an
            // application is kept only if both its dates and its status fit.
            val result = when {
                startDate != null && endDate != null && status != ApplicationStatusKey.NONE -> {
                    val datePeriod = startDate..endDate
                    // Four containment checks: either range bound lies inside the event, or either
                    // event bound lies inside the range. Example: an event from day 10 to day 20
                    // and a range from day 5 to day 12 pass, because the range holds the event
                    // start.
                    val checkIncluded = workPeriod.contains(startDate)
                            || workPeriod.contains(endDate)
                            || datePeriod.contains(eventStart)
                            || datePeriod.contains(eventEnd)
                    if (checkIncluded) it.status == status else false
                }
                startDate != null && endDate != null -> {
                    val datePeriod = startDate..endDate
                    workPeriod.contains(startDate)
                            || workPeriod.contains(endDate)
                            || datePeriod.contains(eventStart)
                            || datePeriod.contains(eventEnd)
                }
                // With no dates, only the status is compared, here by its title.
                status != ApplicationStatusKey.NONE -> it.status.title == status.title
                else -> true
            }
            if (result) filteredApplications.add(it)
        }
        return filteredApplications
    }

    override fun filterByStatus(status: ApplicationStatusKey) {
        this.status = status
        val filtered = filter(
            startDate = startDate,
            endDate = endDate,
            status = status
        )
        view?.showApplications(filtered)
    }

    override fun confirmApplication(id: Int) {
        apiClient.confirmApplication(id).invoke {
            view?.showMessage(R.string.apply_is_confirmed)
            getApplications()
        }
    }
}
