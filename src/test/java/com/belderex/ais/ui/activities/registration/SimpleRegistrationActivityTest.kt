/*
 * Runs the short registration form once per test and checks the outcome. With a new e-mail, a user
 * is stored, a success toast shows, ChoiceEnterActivity starts and signing in with the new
 * credentials works. With an e-mail already in use, the server's message appears under the e-mail
 * field and no further screen starts. Area and region are picked through the shared pick helper.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.ui.activities.ChoiceEnterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SimpleRegistrationActivityTest : ServerTest() {

    private lateinit var activity: Activity

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Builds a fresh activity on each call and fills every field the same way, so only the e-mail
     * differs between tests.
     */
    private fun register(email: String) {
        activity = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        type(R.id.surnameEditText, "Смирнова")
        type(R.id.nameEditText, "Анна")
        type(R.id.fullnameEditText, "Сергеевна")
        click(R.id.rbFemale)
        type(R.id.dateEditText, "05.06.2001")
        type(R.id.phoneEditText, "+79990002233")
        click(R.id.areaEditText)
        pick("Республика Татарстан")
        click(R.id.regionEditText)
        pick("Казань")
        type(R.id.emailEditText, email)
        type(R.id.passwordEditText, "secret34")
        type(R.id.repeatPasswordEditText, "secret34")
        click(R.id.cbAgreeWithRules)
        click(R.id.cbAgreeWithProcessingOfPersonalData)
        click(R.id.submitTextView)
    }

    @Test
    fun shortRegistrationSignsIn() {
        register("anna@example.com")

        assertEquals("Регистрация прошла успешно", ShadowToast.getTextOfLatestToast())
        assertEquals(ChoiceEnterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val address = server.users.single().getAsJsonObject("address")
        assertEquals("Казань", address.getAsJsonObject("region")["name"].asString)
        assertEquals("Анна", ApiClientProvider().value.login("anna@example.com", "secret34").blockingGet().data.user.firstname)
    }

    @Test
    fun takenEmailShowsTheServerErrorAndStays() {
        // signIn with this e-mail first makes the address taken, and the one user it stores must
        // stay the only one.
        signIn("anna@example.com")
        register("anna@example.com")

        assertEquals("Этот e-mail уже зарегистрирован", activity.findViewById<TextView>(R.id.emailErrorTextView).text.toString())
        // No next screen is started when the server refuses.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, server.users.size)
    }
}
