/*
 * Tests the login screen reached from the entry screen. Setup registers the default user on the
 * replacement server, then clears the stored token and user, so each test starts signed out with
 * an existing account. A right password must store a token the server issued and open the
 * calendar. A wrong one shows the server's message and stores nothing.
 */
package com.belderex.ais.ui.activities

import android.widget.EditText
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.activities.calendar.CalendarActivity
import com.belderex.ais.ui.activities.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : ServerTest() {

    private val preferences get() = PreferencesProvider().value

    @Before
    fun registerWithoutSigningIn() {
        signIn()
        // signIn stored what login returned; clearing both keeps the account on the server but
        // nothing on the device.
        preferences.token = null
        preferences.user = null
    }

    /** Opens the login screen from the choice screen's "I have an account" and fills it in. */
    private fun signInWith(email: String, password: String): LoginActivity {
        val choice = Robolectric.buildActivity(ChoiceEnterActivity::class.java).setup().get()
        choice.findViewById<TextView>(R.id.hadAccountTextView).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(choice).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.emailEditText).setText(email)
        login.findViewById<EditText>(R.id.passwordEditText).setText(password)
        login.findViewById<TextView>(R.id.signInTextView).performClick()
        return login
    }

    @Test
    fun rightPasswordStoresTokenAndOpensCalendar() {
        val login = signInWith("ivan@example.com", "secret12")

        // tokens maps each issued token to its user, so this shows that the stored token was
        // issued for this email.
        assertEquals("ivan@example.com", server.tokens[preferences.token]?.get("email")?.asString)
        assertEquals("ivan@example.com", preferences.user?.email)
        assertEquals(CalendarActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongPasswordShowsServerMessageAndStoresNothing() {
        val login = signInWith("ivan@example.com", "wrong-password")

        assertEquals("Неверный e-mail или пароль", ShadowToast.getTextOfLatestToast())
        assertNull(preferences.token)
        assertNull(shadowOf(login).nextStartedActivity)
        // The screen stays for another try.
        assertFalse(login.isFinishing)
    }
}
