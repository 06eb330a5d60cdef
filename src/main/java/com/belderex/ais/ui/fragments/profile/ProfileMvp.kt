/*
 * Contract for the profile screen: the presenter fetches the profile or logs out, and the view
 * draws a User.
 */
package com.belderex.ais.ui.fragments.profile

import com.belderex.ais.data.models.User
import com.belderex.ais.mvp.base.BaseMvp

interface ProfileMvp: BaseMvp {

    interface Presenter : BaseMvp.Presenter<View> {
        fun getProfile()
        fun logout()
    }

    interface View : BaseMvp.View {
        fun showProfile(user: User)
    }
}
