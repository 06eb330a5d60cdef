/*
 * Walks the registration screen under Robolectric through three steps: main info, personal data
 * and education. Each step is left by the submit button and identified by which step radio button
 * is checked. Address and list fields are filled the way a user fills them, through list dialogs
 * picked by row text and through autocomplete suggestions. The stored user is then read back as
 * JSON and by signing in with the new credentials. Opened with isEditProfile true, the same screen
 * starts from the signed-in user's profile and saves changes to it.
 */
package com.belderex.ais.ui.activities.registration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.ServerTest
import com.belderex.ais.ext.ui.intent
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.ui.activities.ChoiceEnterActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Picks the row with this text in the list dialog the last click opened. */
internal fun ServerTest.pick(name: String) {
    // Idles first so the dialog the click opened is showing before it is searched.
    idle()
    val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.localitiesRecyclerView)
    list.measure(0, 0)
    // The tall 5000 px layout lets long lists create rows for more entries. first() throws when no
    // row carries the name, so a missing entry fails the test at once.
    list.layout(0, 0, 1000, 5000)
    (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.localityTextView).text == name }.performClick()
}

class RegistrationActivityTest : ServerTest() {

    private lateinit var activity: Activity

    private fun open(isEditProfile: Boolean) {
        // The isEditProfile extra chooses between new registration and profile editing.
        val intent = RuntimeEnvironment.getApplication().intent(RegistrationActivity::class, "isEditProfile" to isEditProfile)
        activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
    }

    /**
     * Advances the main looper by 100 ms so posted and delayed work after a step change has run
     * before the next step's fields are clicked.
     */
    private fun layout() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Types into an address field as a user does and picks the first suggestion offered. */
    private fun suggest(id: Int, typed: String): String {
        val field = activity.findViewById<AutoCompleteTextView>(id)
        // Focus is taken first, as a user's typing would have it, before the text is set.
        field.requestFocus()
        field.setText(typed)
        // idle lets the suggestions arrive, and getItem(0) throws if none came.
        idle()
        val chosen = field.adapter.getItem(0).toString()
        field.setText(chosen)
        // Only the listener runs, with a null parent, for position 0, and the dropdown itself is
        // never shown or tapped.
        field.onItemClickListener?.onItemClick(null, field, 0, 0)
        return chosen
    }

    /**
     * Password, repeat and surname are parameters so the error test can break exactly those
     * fields. Both agreement boxes are ticked before submit.
     */
    private fun fillStepOne(password: String, repeat: String, surname: String) {
        type(R.id.surnameEditText, surname)
        type(R.id.nameEditText, "Пётр")
        type(R.id.fullnameEditText, "Петрович")
        click(R.id.rbMale)
        type(R.id.dateEditText, "15.03.1999")
        type(R.id.phoneEditText, "+79991234567")
        type(R.id.emailEditText, "petr@example.com")
        type(R.id.passwordEditText, password)
        type(R.id.repeatPasswordEditText, repeat)
        click(R.id.cbAgreeWithRules)
        click(R.id.cbAgreeWithProcessingOfPersonalData)
        click(R.id.submitTextView)
    }

    @Test
    fun residentRegistersThroughAllStepsAndSignsIn() {
        open(false)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The photo is chosen through the gallery option of the dialog the photo click opens,
        // after permissions are granted.
        click(R.id.photoImageView)
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.galleryTextView).performClick()
        // Three known bytes are later compared with the single upload the server holds.
        val photo = File(activity.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Returns the picked file to the intent that was started for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        fillStepOne("secret12", "secret12", "Петров")
        // A valid first step moves the screen to personal data.
        assertTrue(activity.findViewById<android.widget.RadioButton>(R.id.rbPersonalData).isChecked)

        click(R.id.areaEditText)
        pick("Москва")
        click(R.id.regionEditText)
        pick("Москва")
        // Locality and street come from suggestions, and picking the street is expected to fill
        // the postal index as well.
        assertEquals("Москва", suggest(R.id.localityEditText, "Моск"))
        assertEquals("Тверская", suggest(R.id.streetEditText, "Твер"))
        assertEquals("125009", activity.findViewById<EditText>(R.id.indexEditText).text.toString())
        type(R.id.houseEditText, "7")
        type(R.id.seriesEditText, "4512")
        type(R.id.numberEditText, "123456")
        type(R.id.unitCodeEditText, "770-001")
        type(R.id.issuedByEditText, "ОВД Тверской")
        type(R.id.whenIssuedEditText, "20.03.2019")
        type(R.id.placeOfBirthEditText, "Москва")
        click(R.id.submitTextView)
        assertTrue(activity.findViewById<android.widget.RadioButton>(R.id.rbEducation).isChecked)

        // layout() runs before the education field is clicked so the new step is ready.
        layout()
        click(R.id.educationLevelEditText)
        pick("Бакалавриат")
        type(R.id.institutionEditText, "МГУ")
        type(R.id.specialityEditText, "Физика")
        type(R.id.yearOfEndEditText, "2021")
        click(R.id.languageProficiencyEditText)
        pick("Английский")
        click(R.id.levelLanguageProficiencyEditText)
        pick("Средний")
        click(R.id.submitTextView)

        // Success shows as a toast and leads to ChoiceEnterActivity.
        assertEquals("Регистрация прошла успешно", ShadowToast.getTextOfLatestToast())
        assertEquals(ChoiceEnterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val user = server.users.single()
        assertEquals("Петров", user["surname"].asString)
        assertEquals("Тверская", user.getAsJsonObject("address").getAsJsonObject("street")["name"].asString)
        val education = user.getAsJsonArray("education").single().asJsonObject
        assertEquals("МГУ", education.getAsJsonObject("institute")["name"].asString)
        assertEquals("Бакалавриат", education.getAsJsonObject("education_level")["name"].asString)
        assertEquals("Английский", user.getAsJsonArray("languages").single().asJsonObject.getAsJsonObject("language")["name"].asString)
        // Bytes are compared as ints because a list of Byte never equals a list of Int.
        assertEquals(listOf(1, 2, 3), server.uploads.values.single().toList().map { it.toInt() })
        // Signing in with the registered e-mail and password must return the new user.
        assertEquals("Петров", ApiClientProvider().value.login("petr@example.com", "secret12").blockingGet().data.user.surname)
    }

    @Test
    fun stepOneErrorsStayOnTheStep() {
        open(false)
        // The passwords differ and the surname is empty, so step one must fail on both fields.
        fillStepOne("secret12", "other", "")

        assertEquals("Пароли не совпадают", activity.findViewById<TextView>(R.id.passwordErrorTextView).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.surnameErrorTextView).visibility)
        // The main-info step stays selected and no user is stored.
        assertTrue(activity.findViewById<android.widget.RadioButton>(R.id.rbMainInfo).isChecked)
        assertTrue(server.users.isEmpty())
    }

    @Test
    fun foreignerSendsCountryCityAndStreet() {
        open(false)
        // rbCitizenIno is chosen before step one. Personal data then hides the series field, only
        // the area is picked, and locality and street are typed freely.
        click(R.id.rbCitizenIno)
        fillStepOne("secret12", "secret12", "Petrov")

        assertEquals(View.GONE, activity.findViewById<View>(R.id.seriesEditText).visibility)
        click(R.id.areaEditText)
        pick("Казахстан")
        type(R.id.localityEditText, "Алматы")
        type(R.id.streetEditText, "Абая")
        type(R.id.numberEditText, "N1234567")
        type(R.id.issuedByEditText, "МВД РК")
        type(R.id.whenIssuedEditText, "01.09.2020")
        type(R.id.placeOfBirthEditText, "Алматы")
        // With these fields the step is accepted and education is shown.
        click(R.id.submitTextView)

        assertTrue(activity.findViewById<android.widget.RadioButton>(R.id.rbEducation).isChecked)
    }

    @Test
    fun editModeSavesAChangedSurnameAndAddress() {
        // Edit mode needs a signed-in user whose profile fills the form, and the photo label is
        // hidden there.
        signIn()
        open(true)
        assertEquals("Иванов", activity.findViewById<EditText>(R.id.surnameEditText).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.photoTextView).visibility)

        type(R.id.surnameEditText, "Сидоров")
        // Clicking the step radio button goes straight to personal data without submitting step
        // one.
        click(R.id.rbPersonalData)
        assertEquals("Санкт-Петербург", suggest(R.id.localityEditText, "Петер"))
        assertEquals("Невский", suggest(R.id.streetEditText, "Невск"))
        idle()
        click(R.id.submitTextView)

        assertEquals("Сидоров", server.users.single()["surname"].asString)
        val address = server.users.single().getAsJsonObject("address")
        // Only locality and street were chosen here, yet the stored area and region ids are
        // checked too.
        assertEquals(78, address.getAsJsonObject("area")["id"].asInt)
        assertEquals(7801, address.getAsJsonObject("region")["id"].asInt)
        // Saving in edit mode finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyEducationLevelListShowsAnError() {
        signIn()
        open(true)
        click(R.id.rbEducation)
        layout()
        // The empty list is put in place after the step is shown and before the click, so only the
        // fetch the click makes sees no levels.
        server.data.add("education_levels", JsonArray())
        click(R.id.educationLevelEditText)

        assertEquals("List is empty.", ShadowToast.getTextOfLatestToast())
    }
}
