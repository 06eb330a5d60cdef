/*
 * Declares the screen changes that a presenter or view can ask for, each taking only ids, flags or
 * model objects. AbstractViewNavigator turns them into intents and extras.
 */
package com.belderex.ais.ui.navigator

import android.content.Intent
import androidx.fragment.app.Fragment

import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.EventInfo

interface ViewNavigator {

    fun closeView()
    fun showCalendarView()
    fun showChoiceView()
    fun showGrantView()
    /**
     * With the default null requestCode, registration starts without waiting for a result.
     */
    fun showRegistrationView(isEditProfile: Boolean, requestCode: Int? = null)
    fun showSimpleRegistration()
    fun showLoginView()
    fun showEventDetail(eventId: Int)
    fun showNewsView()
    fun showNewsDetailView(newsId: Int)
    /**
     * withShift defaults to false and is passed on to the form screen as an extra.
     */
    fun showApplicationForm(event: EventInfo, withShift: Boolean = false)
    fun showApplicationFormApplies(application: Application)
    fun showCreateProject()
    fun showEditProject(projectId: Int)
    /**
     * Implementations start the intent only when an installed activity can resolve it.
     */
    fun startActivity(intent: Intent)
    fun showNewGrantView(application: Application)
    fun showNewGrantView(event: EventInfo)
    fun openUrlInBrowser(url: String)
    /**
     * Shows the fragment in the calendar screen's container, starting that screen if needed.
     */
    fun showFragment(fragmentClass: Class<out Fragment>)

}
