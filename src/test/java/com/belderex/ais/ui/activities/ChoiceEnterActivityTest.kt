/*
 * Tests the entry screen without a server. A stored token sends it straight on to the calendar,
 * while no token keeps it showing. The policy link either hands the bundled policy PDF to a viewer
 * or, without storage permission, asks for that permission.
 */
package com.belderex.ais.ui.activities

import android.Manifest
import android.content.Intent
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.grantedPublicDownloads
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoiceEnterActivityTest {

    /**
     * Both storage permissions the policy link needs; the request must contain both.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun storedTokenGoesOnToCalendar() {
        PreferencesProvider().value.token = "stored-token"
        val activity = Robolectric.buildActivity(ChoiceEnterActivity::class.java).setup().get()
        assertEquals(CalendarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun withoutTokenTheChoiceScreenStays() {
        val activity = Robolectric.buildActivity(ChoiceEnterActivity::class.java).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun policyLinkWithPermissionSharesPdfWithViewer() {
        // This also empties FileProvider's cached roots, so the URI in the viewer intent resolves
        // into this test's storage.
        grantedPublicDownloads()
        val activity = Robolectric.buildActivity(ChoiceEnterActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.policyTextView).performClick()

        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        val expected = activity.resources.openRawResource(R.raw.policy).use { it.readBytes() }
        // The shared file is read back through the content resolver and compared byte for byte
        // with the raw resource. This proves the viewer gets the whole PDF, not just a
        // correct-looking intent.
        assertArrayEquals(expected, activity.contentResolver.openInputStream(viewer.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun policyLinkWithoutPermissionAsksForIt() {
        val activity = Robolectric.buildActivity(ChoiceEnterActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.policyTextView).performClick()

        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.toSet().containsAll(storage.toList()))
        // requestPermissions starts the system permission activity, and its intent carries this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)
    }
}
