/*
 * Robolectric tests of the profile screen that CalendarActivity opens from its menu, checked
 * against the test server's users and tokens. The first test reads the signed-in user, opens the
 * settings screen and edits that user's record on the server directly. It then hands back
 * RESULT_OK and checks that the profile shows the new job and education. The second test logs out
 * and checks the server session, the stored preferences and the next screen.
 */
package com.belderex.ais.ui.fragments.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.ext.ui.get
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.activities.ChoiceEnterActivity
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import com.belderex.ais.ui.activities.registration.RegistrationActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ProfileFragmentTest : ServerTest() {

    private fun openProfile(): CalendarActivity {
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menuProfile).performClick()
        idle()
        return activity
    }

    private fun CalendarActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheUserAndReloadsAfterSettings() {
        val user = signIn()
        val activity = openProfile()
        assertEquals("Иван Иванов", activity.text(R.id.nameTextView))
        assertEquals("ID: ${user.id}", activity.text(R.id.idTextView))
        // The fresh user has no job, so the career item is hidden until the data added below
        // arrives.
        assertFalse(activity.findViewById<View>(R.id.itemCareer).isShown)

        activity.findViewById<View>(R.id.settingsImageView).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, settings.component?.className)
        // The settings icon starts RegistrationActivity in edit mode, flagged by the isEditProfile
        // extra.
        assertEquals(true, settings.get<Boolean>("isEditProfile"))
        // What the edit screen saves on the server before it returns RESULT_OK.
        server.users.single().apply {
            add("job", JsonParser.parseString("""{"position": "Инженер", "company_name": "ООО «Вектор»"}"""))
            add("education", JsonParser.parseString(
                """[{"specialization": "Прикладная математика", "education_level": {"id": 1, "name": "Высшее"}, "year_end": 2022, "institute": {"name": "МГУ"}}]"""))
        }
        // RESULT_OK with no data is enough to make the profile load the user again, which now
        // includes the job and education added above.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        idle()

        assertTrue(activity.findViewById<View>(R.id.itemCareer).isShown)
        assertEquals("Инженер", activity.text(R.id.titleTextView))
        assertEquals("ООО «Вектор»", activity.text(R.id.descriptionTextView))
        // The first education row shows the specialization as its title and the institute's name
        // as its description.
        val education = activity.findViewById<RecyclerView>(R.id.educationRecyclerView).getChildAt(0)
        assertEquals("Прикладная математика", education.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("МГУ", education.findViewById<TextView>(R.id.descriptionTextView).text.toString())
    }

    @Test
    fun logoutClearsTheSessionAndOpensTheChoiceScreen() {
        signIn()
        val preferences = PreferencesProvider().value
        // The token is read before logout, because the preferences hold null afterwards and the
        // server check needs the old value.
        val token = preferences.token
        val activity = openProfile()
        activity.findViewById<View>(R.id.logoutImageView).performClick()

        assertFalse(server.tokens.containsKey(token))
        assertNull(preferences.token)
        assertNull(preferences.user)
        // Logout both removes the token on the server and starts the choice screen.
        assertEquals(ChoiceEnterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
