@file:JvmName("LoginActivityKt")

package com.belderex.ais.ui.activities.login

import android.Manifest
import com.belderex.ais.R
import com.belderex.ais.ui.base.BaseMvpActivity

/**
 * Private to the login package, so it does not clash with the grant package constant of the same
 * value.
 */
private const val REQUEST_STORAGE = 3849
/**
 * Child indexes for the login and recovery pages of a view flipper.
 */
private const val FLIPPER_LOGIN = 0
private const val FLIPPER_RECOVERY = 1
private val PERMISSIONS_STORAGE = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

class LoginActivity : BaseMvpActivity<LoginMvp.Presenter, LoginMvp.View>(), LoginMvp.View {

    override val layoutRes = R.layout.activity_login

    override fun createPresenter(): LoginMvp.Presenter = LoginPresenter()

    override fun successfulSignIn() {
        viewNavigator.showCalendarView()
    }
}
