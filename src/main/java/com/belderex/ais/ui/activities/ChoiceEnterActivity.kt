/*
 * Entry screen that sends a user with a stored token on to the calendar and otherwise offers
 * login, full or short registration, guest access and the policy PDF. Opening the PDF needs both
 * storage permissions. If either is missing, only the missing ones are requested, and the
 * permission callback calls openPdf again once every result is granted.
 */
package com.belderex.ais.ui.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.belderex.ais.R
import com.belderex.ais.data.Preferences
import com.belderex.ais.ext.text.isNotNullOrEmpty
import com.belderex.ais.ext.ui.checkPermissionCompat
import com.belderex.ais.ext.ui.downloadFileFromPath
import com.belderex.ais.ext.ui.openFile
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.base.BaseActivity

/**
 * The permission callback compares this code to decide whether to retry opening the policy.
 */
private const val REQUEST_STORAGE = 3849
private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

class ChoiceEnterActivity : BaseActivity() {
    override val layoutRes = R.layout.activity_choice_enter

    private val preferences: Preferences by PreferencesProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // There is no return after this navigation, so the click listeners below are still
        // attached.
        if (preferences.token.isNotNullOrEmpty()) {
            viewNavigator?.showCalendarView()
        }

        findViewById<TextView>(R.id.hadAccountTextView).setOnClickListener { viewNavigator?.showLoginView() }
        findViewById<TextView>(R.id.registrationTextView).setOnClickListener { viewNavigator?.showRegistrationView(false) }
        findViewById<TextView>(R.id.shortRegistrationTextView).setOnClickListener { viewNavigator?.showSimpleRegistration() }
        findViewById<TextView>(R.id.guestTextView).setOnClickListener { viewNavigator?.showNewsView() }
        findViewById<TextView>(R.id.policyTextView).setOnClickListener { openPdf(R.raw.policy) }
    }

    fun openPdf(res: Int) {
        // Only the permissions not yet granted are kept, so a repeat request asks for just those.
        val missingPermissions = PERMISSIONS_STORAGE
                .filter { permission ->
                    checkPermissionCompat(permission) != PackageManager.PERMISSION_GRANTED
                }
        if (missingPermissions.isEmpty()) {
            // The resource is handed to downloadFileFromPath before openFile is called, and that
            // order is kept here.
            downloadFileFromPath(res)
            openFile()
        } else {
            ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), REQUEST_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A single denied entry ends handling here, so the PDF is not opened and no new request is
        // made.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            return
        }

        if (requestCode == REQUEST_STORAGE) {
            // The retry always opens R.raw.policy, whatever resource was passed to the openPdf
            // call that triggered the request.
            openPdf(R.raw.policy)
        }
    }
}
