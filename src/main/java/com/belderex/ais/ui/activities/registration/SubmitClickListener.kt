/*
 * Submits the profile form, branching on the activity's isEditProfile flag. The edit branch reads
 * every view, falls back to values from obtainedUser where a view or list gives nothing, and makes
 * a single presenter call. The other branch passes this listener to RegistrationSubmitRunnable,
 * which reaches the activity through it.
 */
package com.belderex.ais.ui.activities.registration

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.belderex.ais.R
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.Job
import com.belderex.ais.ext.text.getString

/**
 * In edit mode gathers every form field and sends one editProfile request; otherwise defers the
 * registration submit to RegistrationSubmitRunnable on the UI thread.
 */
internal class SubmitClickListener(val activity: RegistrationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Runs before either branch, so errors from a previous click are cleared on every submit.
        activity.clearErrors()

        var areaId: Int? = null
        // These start as the adapters' current lists; in edit mode the stored lists may replace
        // them below.
        var educations = activity.educationAdapter.educations
        var langs = activity.languageAdapter.langs

        // In registration mode nothing is read here. runOnUiThread runs the runnable at once when
        // it is called on the UI thread, where click callbacks run.
        if (activity.isEditProfile) {
            // Without a loaded user or a presenter, the click ends silently once errors are
            // cleared.
            val user = activity.obtainedUser ?: return
            val presenter = activity.presenter ?: return

            val citizen = user.citizen
            val email = activity.findViewById<EditText>(R.id.emailEditText).getString()
            val surname = activity.findViewById<EditText>(R.id.surnameEditText).getString()
            val name = activity.findViewById<EditText>(R.id.nameEditText).getString()
            val middleName = activity.findViewById<EditText>(R.id.fullnameEditText).getString()
            val facebook = activity.findViewById<EditText>(R.id.facebookEditText).getString()
            val vk = activity.findViewById<EditText>(R.id.vkEditText).getString()
            // A gender picked on this screen wins; otherwise the stored sex is resent.
            val gender = activity.gender ?: user.sex
            val birthDate = activity.findViewById<EditText>(R.id.dateEditText).getString()
            val phone = activity.findViewById<EditText>(R.id.phoneEditText).getString()
            val postIndex = activity.findViewById<AutoCompleteTextView>(R.id.indexEditText).getString()

            val formattedDadata = activity.formattedDadata
            // The address the activity has already formatted is preferred. Without one, a
            // DadataData is built from the locality and street fields only, with its other
            // parameters left at their defaults.
            val dadata = formattedDadata
                    ?: DadataData(
                            city = activity.findViewById<AutoCompleteTextView>(R.id.localityEditText).getString(),
                            street = activity.findViewById<AutoCompleteTextView>(R.id.streetEditText).getString())

            val flat = activity.findViewById<EditText>(R.id.flatEditText).getString()
            val house = activity.findViewById<EditText>(R.id.houseEditText).getString()
            val series = activity.findViewById<EditText>(R.id.seriesEditText).getString()
            val number = activity.findViewById<EditText>(R.id.numberEditText).getString()
            val unitCode = activity.findViewById<EditText>(R.id.unitCodeEditText).getString()
            val whomIssued = activity.findViewById<AutoCompleteTextView>(R.id.issuedByEditText).getString()
            val whenIssued = activity.findViewById<EditText>(R.id.whenIssuedEditText).getString()
            val placeOfBirth = activity.findViewById<EditText>(R.id.placeOfBirthEditText).getString()

            // These four fields form the second address block and are sent separately from the
            // dadata address above.
            val residenceLocality = activity.findViewById<AutoCompleteTextView>(R.id.localitySecondEditText).getString()
            val residenceStreet = activity.findViewById<AutoCompleteTextView>(R.id.streetSecondEditText).getString()
            val residenceFlat = activity.findViewById<EditText>(R.id.flatSecondEditText).getString()
            val residenceHouse = activity.findViewById<EditText>(R.id.houseSecondEditText).getString()

            // An empty or null list from the adapter means "unchanged", so the stored list is
            // resent; if the stored list is null too, the empty list is sent.
            educations = if (educations.isNullOrEmpty()) {
                user.education ?: educations
            } else educations

            // Same rule as educations: an empty adapter list resends the stored languages, or the
            // empty list when those are null.
            langs = if (langs.isNullOrEmpty()) {
                user.lang ?: langs
            } else langs

            // The selected country id is kept in the tag; fall back to the stored one
            val areaEditText = activity.findViewById<AutoCompleteTextView>(R.id.areaEditText)
            // A tag that was never set is null, and toString() turns it into "null", so
            // toIntOrNull gives null and the stored country id is used. A tag of 12 gives 12.
            areaId = areaEditText.tag.toString().toIntOrNull() ?: activity.obtainedUser?.address?.country?.id

            // A view's text wins even when it is empty; the stored job value, and then "", is used
            // only when the adapter has no such view.
            val position = activity.careerAdapter.postEditText?.getString() ?: user.job?.position ?: ""
            val companyName = activity.careerAdapter.companyEditText?.getString() ?: user.job?.companyName ?: ""
            val experience = ""

            // Spheres are sent as the adapter holds them, with no fallback to stored values,
            // unlike educations and langs.
            val spheres = activity.activitiesAdapter.items

            // The argument order must match editProfile's parameter list. Every argument except
            // citizen, gender, dadata, the two lists, areaId, the Job and spheres is raw text from
            // a view.
            presenter.editProfile(citizen
                    , email
                    , surname
                    , name
                    , middleName
                    , facebook
                    , vk
                    , gender
                    , birthDate
                    , phone
                    , postIndex
                    , dadata
                    , flat
                    , house
                    , series
                    , number
                    , unitCode
                    , whomIssued
                    , whenIssued
                    , placeOfBirth
                    , residenceLocality
                    , residenceStreet
                    , residenceFlat
                    , residenceHouse
                    , educations
                    , langs
                    , areaId
                    , Job(position, companyName, experience)
                    , spheres)
        } else activity.runOnUiThread(RegistrationSubmitRunnable(this))
    }
}
