/*
 * Sends login and password-recovery requests through apiClient. A successful login saves the
 * returned user and access token to preferences, then tells the view. A successful recovery shows
 * a confirmation message.
 */
package com.belderex.ais.ui.activities.login

import com.belderex.ais.R
import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.PreferencesProvider

class LoginPresenter : BasePresenterImpl<LoginMvp.View>(), LoginMvp.Presenter {

    private val preferences by PreferencesProvider()

    override fun signIn(login: String, password: String) {
        setProgressIndicator(true)
        apiClient.login(login, password).invoke(
            onSuccess = { baseResponse ->
                preferences.user = baseResponse.user
                preferences.token = baseResponse.accessToken
                view?.successfulSignIn()
            }
        )
    }

    override fun recovery(email: String) {
        apiClient.recovery(email).invoke(
            onSuccess = {
                view?.showMessage(R.string.message_sent_to_email)
            }
        )
    }
}
