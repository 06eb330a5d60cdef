/*
 * Shows the signed-in user's profile. It first fills the name and id from the user cached in
 * preferences, then asks the presenter for a fresh profile and redraws through showProfile. The
 * settings button opens the registration view with a true flag and REQUEST_REFRESH, and a
 * RESULT_OK reply for that code fetches the profile again. The share and logout buttons hand off
 * to Utils and the presenter.
 */
package com.belderex.ais.ui.fragments.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.User
import com.belderex.ais.ext.text.joinWithDelimiter
import com.belderex.ais.ext.ui.load
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.adapters.TreeAdapter
import com.belderex.ais.ui.base.BaseMvpFragment
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.activity_profile.*

private const val REQUEST_REFRESH = 3111

class ProfileFragment : BaseMvpFragment<ProfileMvp.Presenter, ProfileMvp.View>(),
    ProfileMvp.View {

    override val presenter: ProfileMvp.Presenter = ProfilePresenter()
    override val mvpView: ProfileMvp.View = this
    override val layout: Int = R.layout.activity_profile
    /**
     * ProfilePresenter's logout clears the user and token kept in these preferences.
     */
    private val preferences by PreferencesProvider()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareImageView.setOnClickListener { Utils.shareClick(requireContext()) }
        // The cached user fills the header before the network reply arrives. With no stored user,
        // the text views keep their layout values until showProfile runs.
        preferences.user?.apply {
            nameTextView.text = firstname.joinWithDelimiter(surname)
            idTextView.text = String.format(getString(R.string.id_int, id))
        }
        settingsImageView.setOnClickListener { viewNavigator?.showRegistrationView(true, REQUEST_REFRESH) }
        logoutImageView.setOnClickListener { presenter.logout() }
        presenter.getProfile()
    }

    override fun showProfile(user: User) {
        idTextView.text = getString(R.string.id_int, user.id)
        // A missing job hides the career row, its label and its divider together. A present job
        // shows all three and fills in the position and company, so they always switch as one.
        user.job?.let {
            itemCareer.visibility = View.VISIBLE
            careerLabelTextView.visibility = View.VISIBLE
            dividerCareer.visibility = View.VISIBLE
            titleTextView.text = it.position
            descriptionTextView.text = it.companyName
        } ?: kotlin.run {
            itemCareer.visibility = View.GONE
            careerLabelTextView.visibility = View.GONE
            dividerCareer.visibility = View.GONE
        }
        // A null education list leaves whatever adapter the recycler already had. A non-null list
        // gets a new TreeAdapter.
        user.education?.let { educations ->
            educationRecyclerView.adapter = TreeAdapter().apply { items = educations }
        }
        avatarImageView.load(user.img)
        nameTextView.text = user.firstname.joinWithDelimiter(user.surname)
        idTextView.text = String.format(getString(R.string.id_int, user.id))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only REQUEST_REFRESH with RESULT_OK reloads. Cancelled or other results just pass on to
        // the superclass.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            presenter.getProfile()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
