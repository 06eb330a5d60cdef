/*
 * Runs a sign-in screen whose view flipper switches between a login form and a password-recovery
 * form. Each form rejects blank fields with a message before passing them to the presenter, which
 * calls successfulSignIn once login succeeds. The policy link opens a bundled PDF through
 * withPermissions. If a permission dialog was needed, onRequestPermissionsResult calls openPolicy
 * again once the answer contains no denial.
 */
package com.belderex.ais.ui.activities.login

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import com.belderex.ais.R
import com.belderex.ais.ext.text.string
import com.belderex.ais.ext.ui.downloadFileFromPath
import com.belderex.ais.ext.ui.openFile
import com.belderex.ais.ext.ui.withPermissions
import com.belderex.ais.ui.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_login.*

/**
 * Private to this file, so it does not clash with the other screens' constants of the same name
 * and value.
 */
private const val REQUEST_STORAGE = 3849
/**
 * Child indices in viewFlipper: 0 is the login form and 1 is the recovery form.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        signInTextView.setOnClickListener {
            // isBlank treats whitespace-only input as empty, and both fields must pass before the
            // presenter is called.
            if (emailEditText.string.isBlank() || passwordEditText.string.isBlank()) {
                showMessage(R.string.necessary_to_fill_all_fields)
            } else {
                presenter?.signIn(emailEditText.string, passwordEditText.string)
            }
        }
        forgotPasswordTextView.setOnClickListener { viewFlipper.displayedChild = FLIPPER_RECOVERY }

        sendTextView.setOnClickListener {
            if (recoveryEmailEditText.string.isBlank()) {
                showMessage(R.string.necessary_to_fill_all_fields)
            } else {
                presenter?.recovery(recoveryEmailEditText.string)
            }
        }
        backToLoginTextView.setOnClickListener { viewFlipper.displayedChild = FLIPPER_LOGIN }

        policyTextView.setOnClickListener {
            // Passes REQUEST_STORAGE so that, when a dialog is shown, the answer is routed to
            // onRequestPermissionsResult below.
            withPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE) { openPolicy() }
        }
    }

    private fun openPolicy() {
        downloadFileFromPath(R.raw.policy)
        openFile()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE && !grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            openPolicy()
        }
    }

    override fun successfulSignIn() {
        // Reached after the presenter has saved the user and token.
        viewNavigator.showCalendarView()
    }
}
