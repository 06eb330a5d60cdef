/*
 * Shows the splash layout and, on every resume, schedules navigation to the choice screen after a
 * short delay.
 */
package com.belderex.ais.ui.activities

import com.belderex.ais.R
import com.belderex.ais.ext.ui.postView
import com.belderex.ais.ui.base.BaseActivity

private const val SPLASH_TIME_OUT = 2_000L

class SplashActivity : BaseActivity() {
    private val TAG = SplashActivity::class.java.name

    override val layoutRes = R.layout.activity_splash

    override fun onResume() {
        super.onResume()

        // This is scheduled through postView with SPLASH_TIME_OUT (2000). Because it sits in
        // onResume, each resume schedules it again.
        postView(SPLASH_TIME_OUT) {
            closeSplash()
        }
    }

    private fun closeSplash() {
        viewNavigator?.showChoiceView()
    }
}
