/*
 * Login screen contract: the presenter signs in or requests recovery, and the view learns of
 * sign-in success.
 */
package com.belderex.ais.ui.activities.login

import com.belderex.ais.mvp.base.BaseMvp

interface LoginMvp : BaseMvp {
    interface View : BaseMvp.View {
        fun successfulSignIn()
    }

    interface Presenter : BaseMvp.Presenter<View> {
        fun signIn(login: String, password: String)

        fun recovery(email: String)
    }
}
