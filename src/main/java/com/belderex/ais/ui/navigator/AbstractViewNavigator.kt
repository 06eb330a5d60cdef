/*
 * Implements the ViewNavigator screen changes on top of two hooks, getActivity and
 * getFragmentManager, which subclasses supply from a weakly held screen. Each method looks up the
 * activity at call time and does nothing if it is gone. It then starts an activity with extras,
 * starts one for a result, or swaps a fragment into the calendar screen. Plain launches share one
 * private helper that can also clear the back stack. Raw intents are started only when some
 * installed activity can handle them.
 */
package com.belderex.ais.ui.navigator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.ext.ui.startForResult
import com.belderex.ais.ext.ui.start
import com.belderex.ais.ext.ui.toast
import com.belderex.ais.ui.activities.ChoiceEnterActivity
import com.belderex.ais.ui.activities.application_for_grant.ApplicationGrantActivity
import com.belderex.ais.ui.activities.application_form.ApplicationFormActivity
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import com.belderex.ais.ui.activities.event.EventDetailActivity
import com.belderex.ais.ui.activities.grant.GrantActivity
import com.belderex.ais.ui.activities.login.LoginActivity
import com.belderex.ais.ui.activities.new_project.NewProjectActivity
import com.belderex.ais.ui.activities.news.NewsActivity
import com.belderex.ais.ui.activities.news_detail.NewsDetailActivity
import com.belderex.ais.ui.activities.registration.RegistrationActivity
import com.belderex.ais.ui.activities.registration.SimpleRegistrationActivity
import com.belderex.ais.ui.fragments.projects.ProjectsFragment
import kotlinx.android.synthetic.main.activity_calendar.*

abstract class AbstractViewNavigator : ViewNavigator {

    // Return null once the underlying screen is gone; every caller then skips the navigation step.
    protected abstract fun getActivity(): Activity?
    protected abstract fun getFragmentManager(): FragmentManager?
    abstract fun cleanUp()

    override fun closeView() {
        getActivity()?.onBackPressed()
    }

    override fun showCalendarView() {
        // Calendar and choice screens clear the back stack, so Back does not return to earlier
        // screens; the grant, login and news screens keep it.
        startActivity(CalendarActivity::class.java, true)
    }

    override fun showChoiceView() {
        startActivity(ChoiceEnterActivity::class.java, true)
    }

    override fun showGrantView() {
        startActivity(GrantActivity::class.java, false)
    }

    override fun showRegistrationView(isEditProfile: Boolean, requestCode : Int?) {
        // With a request code, registration is started for a result under that code; with null it
        // is started normally. Both branches pass isEditProfile as an extra.
        requestCode?.let { code ->
            getActivity()?.let { activity ->
                activity.startForResult(
                    RegistrationActivity::class,
                    "isEditProfile" to isEditProfile,
                    requestCode = code
                )
            }
        } ?: run {
            getActivity()?.let { activity ->
                activity.start(
                    RegistrationActivity::class, "isEditProfile" to isEditProfile
                )
            }
        }
    }

    override fun showSimpleRegistration() {
        getActivity()?.let { activity ->
            activity.start(SimpleRegistrationActivity::class)
        }
    }

    override fun showLoginView() {
        startActivity(LoginActivity::class.java, false)
    }

    override fun showEventDetail(eventId: Int) {
        getActivity()?.start(EventDetailActivity::class, "eventId" to eventId)
    }

    override fun showNewsView() {
        startActivity(NewsActivity::class.java, false)
    }

    override fun showNewsDetailView(newsId: Int) {
        getActivity()?.start(NewsDetailActivity::class, "newsId" to newsId)
    }

    override fun showApplicationForm(event: EventInfo, withShift: Boolean) {
        getActivity()?.start(
            ApplicationFormActivity::class,
            "event" to event,
            "withShift" to withShift
        )
    }

    override fun showApplicationFormApplies(application: Application) {
        // application.event must be non-null; a null event throws here before the screen starts.
        getActivity()?.start(
            ApplicationFormActivity::class,
            "fromApplies" to true,
            "event" to application.event!!,
            "application" to application
        )
    }

    override fun startActivity(intent: Intent) {
        getActivity()?.let { activity ->
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }

    private fun startActivity(activityClass: Class<out Activity>, clearBackStack: Boolean) {
        getActivity()?.let {
            startActivity(Intent(it, activityClass))
            // finishAffinity runs after the launch and closes this activity and the ones below it
            // in the task that share its affinity, so the new screen becomes the root.
            if (clearBackStack) it.finishAffinity()
        }
    }

    override fun showCreateProject() {
        // Uses the request code that ProjectsFragment checks before it reloads; showEditProject
        // starts the same screen with a projectId extra.
        getActivity()?.let { activity ->
            activity.startForResult(NewProjectActivity::class, requestCode = ProjectsFragment.REQUEST_REFRESH_PROJECTS)
        }
    }

    override fun showEditProject(projectId: Int) {
        getActivity()?.let { activity ->
            activity.startForResult(NewProjectActivity::class, "projectId" to projectId, requestCode = ProjectsFragment.REQUEST_REFRESH_PROJECTS)
        }
    }

    override fun showNewGrantView(application: Application) {
        getActivity()?.let { activity ->
            activity.start(ApplicationGrantActivity::class, "application" to application)
        }
    }

    override fun showNewGrantView(event: EventInfo) {
        getActivity()?.let { activity ->
            activity.start(ApplicationGrantActivity::class, "event" to event)
        }
    }

    override fun openUrlInBrowser(url: String) {
        // Strings that URLUtil rejects only produce a toast. Valid ones go through the resolving
        // startActivity, so a URL that no app can open is ignored.
        if (!URLUtil.isValidUrl(url)) {
            getActivity()?.let { it.toast(R.string.incorrect_url) }
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun showFragment(fragmentClass: Class<out Fragment>) {
        val activity = getActivity()
        // Inside the calendar screen, the container is made visible and the fragment replaces
        // whatever it held, with the commit applied asynchronously. Anywhere else, the calendar
        // screen is started with the fragment's class name as an extra.
        if (activity is CalendarActivity) {
            activity.fragmentContainer.visibility = View.VISIBLE
            getFragmentManager()?.beginTransaction()?.replace(R.id.fragmentContainer, fragmentClass, null)?.commit()
        } else {
            activity?.start(CalendarActivity::class, "fragment" to fragmentClass.name)
        }
    }
}
