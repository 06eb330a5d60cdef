/*
 * A bottom navigation bar that inflates its layout into itself and wires each of its seven menu
 * items to the hosting activity's navigator. Three items go to dedicated screen methods and four
 * show a fragment by class.
 */
package com.belderex.ais.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.belderex.ais.R
import com.belderex.ais.ui.base.BaseActivity
import com.belderex.ais.ui.fragments.applications.ApplicationsFragment
import com.belderex.ais.ui.fragments.portfolio.PortfolioFragment
import com.belderex.ais.ui.fragments.profile.ProfileFragment
import com.belderex.ais.ui.fragments.projects.ProjectsFragment
import kotlinx.android.synthetic.main.view_bottom_menu.view.*

class BottomMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    // This is read on every click rather than cached. It is null when the view's context is not a
    // BaseActivity, and then the tap does nothing.
    private val navigator get() = (context as? BaseActivity)?.viewNavigator

    init {
        View.inflate(context, R.layout.view_bottom_menu, this)
        menuCalendar.setOnClickListener { navigator?.showCalendarView() }
        menuNews.setOnClickListener { navigator?.showNewsView() }
        menuGrants.setOnClickListener { navigator?.showGrantView() }
        menuApplications.setOnClickListener { navigator?.showFragment(ApplicationsFragment::class.java) }
        menuProjects.setOnClickListener { navigator?.showFragment(ProjectsFragment::class.java) }
        menuPortfolio.setOnClickListener { navigator?.showFragment(PortfolioFragment::class.java) }
        menuProfile.setOnClickListener { navigator?.showFragment(ProfileFragment::class.java) }
    }
}
