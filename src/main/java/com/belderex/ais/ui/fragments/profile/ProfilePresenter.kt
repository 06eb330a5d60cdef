/*
 * Turns on the progress indicator and fetches the profile for the view. Logout calls the API and
 * then clears the stored token and user and opens the choice view.
 */
package com.belderex.ais.ui.fragments.profile

import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.PreferencesProvider

class ProfilePresenter : BasePresenterImpl<ProfileMvp.View>(),
    ProfileMvp.Presenter {

    private val preferences by PreferencesProvider()

    override fun getProfile() {
        setProgressIndicator(true)
        apiClient
                .getProfile()
                .invoke {
                    view?.showProfile(it)
                }
    }

    override fun logout() {
        // finishLogout runs on success and on failure alike, so signing out locally never depends
        // on the server's reply.
        apiClient
            .logout()
                .invoke(onError = {
                    finishLogout()
                }) {
                    finishLogout()
                }
    }

    fun finishLogout() {
        preferences.token = null
        preferences.user = null
        viewNavigator?.showChoiceView()
    }
}
