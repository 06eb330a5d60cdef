/*
 * Collects the registration form's current input and hands it to the activity's presenter when a
 * submit is run. The checked button in radioGroup decides which step is sent: personal data, main
 * info or education. Each run reads the views again through parent.activity, so the values are
 * those on screen at run time. Besides the views, it reads state kept on the activity itself:
 * citizen, gender, urlPhoto, formattedDadata and the education and language adapters. Nothing is
 * sent when presenter is null or when no branch matches.
 */
package com.belderex.ais.ui.activities.registration

import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.belderex.ais.R
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.ext.text.getString
import kotlin.text.toIntOrNull

/**
 * Keeps only the listener, and reaches every view and field through its activity. Nothing is
 * cached between runs, so each run takes its values from the form as it is at that moment.
 */
internal class RegistrationSubmitRunnable(
        private val parent: SubmitClickListener
) : Runnable {

    /**
     * Sends at most one presenter call per run. The called method works out its result from the
     * form values passed in as arguments.
     */
    override fun run() {
        // The when has no else branch. If checkedRadioButtonId matches none of the three buttons,
        // including -1 when no button is checked, the run sends nothing.
        when {
            // The personal-data step chooses between two presenter methods, depending on citizen.
            parent.activity.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId ==
                    parent.activity.findViewById<RadioButton>(R.id.rbPersonalData).id -> {
                // INO and RU_INO take the shorter foreigner call. That call passes locality and
                // street as plain text, not as formattedDadata. It leaves out series, unit code,
                // house, flat and the second address fields.
                if (parent.activity.citizen == Citizen.INO || parent.activity.citizen == Citizen.RU_INO) {
                    // The safe call means a null presenter silently drops the submit. The area
                    // argument becomes null both when the tag is missing and when its text is not
                    // a number. For example, tag "42" gives 42, and a missing tag gives "" and
                    // then null.
                    parent.activity.presenter?.registrationSecondForeigner(
                            parent.activity.citizen,
                            parent.activity.findViewById<AutoCompleteTextView>(R.id.localityEditText).getString(),
                            parent.activity.findViewById<AutoCompleteTextView>(R.id.streetEditText).getString(),
                            (parent.activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag?.toString() ?: "").toIntOrNull(),
                            parent.activity.findViewById<AutoCompleteTextView>(R.id.indexEditText).getString(),
                            parent.activity.findViewById<EditText>(R.id.numberEditText).getString(),
                            parent.activity.findViewById<AutoCompleteTextView>(R.id.issuedByEditText).getString(),
                            parent.activity.findViewById<EditText>(R.id.whenIssuedEditText).getString(),
                            parent.activity.findViewById<EditText>(R.id.placeOfBirthEditText).getString())
                } else {
                    // Here a missing tag on the area or region field gives -1, while a tag that is
                    // not numeric gives null. The callee can tell these two cases apart. The
                    // region field's tag is passed as cityId. formattedDadata is passed as stored
                    // on the activity, and it may be null.
                    parent.activity.presenter?.registrationSecond(
                            citizen = parent.activity.citizen,
                            areaId = if (parent.activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag != null)
                                parent.activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag.toString().toIntOrNull() else -1,
                            cityId = if (parent.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag != null)
                                parent.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag.toString().toIntOrNull() else -1,
                            formattedDadata = parent.activity.formattedDadata,
                            house = parent.activity.findViewById<EditText>(R.id.houseEditText).getString(),
                            flat = parent.activity.findViewById<EditText>(R.id.flatEditText).getString(),
                            index = parent.activity.findViewById<AutoCompleteTextView>(R.id.indexEditText).getString(),
                            series = parent.activity.findViewById<EditText>(R.id.seriesEditText).getString(),
                            number = parent.activity.findViewById<EditText>(R.id.numberEditText).getString(),
                            unitCode = parent.activity.findViewById<EditText>(R.id.unitCodeEditText).getString(),
                            by = parent.activity.findViewById<AutoCompleteTextView>(R.id.issuedByEditText).getString(),
                            whenIssued = parent.activity.findViewById<EditText>(R.id.whenIssuedEditText).getString(),
                            placeOfBirth = parent.activity.findViewById<EditText>(R.id.placeOfBirthEditText).getString(),
                            localityAddress = parent.activity.findViewById<AutoCompleteTextView>(R.id.localitySecondEditText).getString(),
                            streetAddress = parent.activity.findViewById<AutoCompleteTextView>(R.id.streetSecondEditText).getString(),
                            houseAddress = parent.activity.findViewById<EditText>(R.id.houseSecondEditText).getString(),
                            flatAddress = parent.activity.findViewById<EditText>(R.id.flatSecondEditText).getString())
                }
            }
            // The main-info step sends only account and profile fields, with no address, document
            // or education data.
            parent.activity.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId ==
                    parent.activity.findViewById<RadioButton>(R.id.rbMainInfo).id -> {
                // urlPhoto and gender come from activity state rather than from a view, so they
                // must be set before the run to be included. Both checkboxes are sent as their
                // current booleans. Any check that they are ticked is left to registrationFirst.
                parent.activity.presenter?.registrationFirst(
                        urlUserPhoto = parent.activity.urlPhoto,
                        citizen = parent.activity.citizen,
                        email = parent.activity.findViewById<EditText>(R.id.emailEditText).getString(),
                        password = parent.activity.findViewById<EditText>(R.id.passwordEditText).getString(),
                        repeatPassword = parent.activity.findViewById<EditText>(R.id.repeatPasswordEditText).getString(),
                        surname = parent.activity.findViewById<EditText>(R.id.surnameEditText).getString(),
                        name = parent.activity.findViewById<EditText>(R.id.nameEditText).getString(),
                        vkontakte = parent.activity.findViewById<EditText>(R.id.vkEditText).getString(),
                        facebook = parent.activity.findViewById<EditText>(R.id.facebookEditText).getString(),
                        odnoklassniki = parent.activity.findViewById<EditText>(R.id.fullnameEditText).getString(),
                        gender = parent.activity.gender,
                        dateOfBirth = parent.activity.findViewById<EditText>(R.id.dateEditText).getString(),
                        phone = parent.activity.findViewById<EditText>(R.id.phoneEditText).getString(),
                        agreeWithProcessingOfPersonalData = parent.activity.findViewById<CheckBox>(R.id.cbAgreeWithProcessingOfPersonalData).isChecked,
                        agreeWithRules = parent.activity.findViewById<CheckBox>(R.id.cbAgreeWithRules).isChecked)
            }
            // The education step sends everything the two earlier steps collect, plus the
            // education and language entries.
            parent.activity.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId ==
                    parent.activity.findViewById<RadioButton>(R.id.rbEducation).id -> {
                // areaId and cityId follow the same rule as the personal-data step: -1 for a
                // missing tag, null for a tag that is not numeric. country reads the same area tag
                // differently. A missing tag becomes the text "null", which toIntOrNull turns into
                // null, not -1. Adapter fields are null when the adapter holds no view. Their tags
                // must be an Int or null, because the as Int? cast throws on any other type.
                parent.activity.presenter?.registrationThird(
                        urlUserPhoto = parent.activity.urlPhoto,
                        citizen = parent.activity.citizen,
                        email = parent.activity.findViewById<EditText>(R.id.emailEditText).getString(),
                        password = parent.activity.findViewById<EditText>(R.id.passwordEditText).getString(),
                        repeatPassword = parent.activity.findViewById<EditText>(R.id.repeatPasswordEditText).getString(),
                        surname = parent.activity.findViewById<EditText>(R.id.surnameEditText).getString(),
                        name = parent.activity.findViewById<EditText>(R.id.nameEditText).getString(),
                        patronymic = parent.activity.findViewById<EditText>(R.id.fullnameEditText).getString(),
                        vkontakte = parent.activity.findViewById<EditText>(R.id.vkEditText).getString(),
                        facebook = parent.activity.findViewById<EditText>(R.id.facebookEditText).getString(),
                        gender = parent.activity.gender,
                        dateOfBirth = parent.activity.findViewById<EditText>(R.id.dateEditText).getString(),
                        phone = parent.activity.findViewById<EditText>(R.id.phoneEditText).getString(),
                        agreeWithProcessingOfPersonalData = parent.activity.findViewById<CheckBox>(R.id.cbAgreeWithProcessingOfPersonalData).isChecked,
                        agreeWithRules = parent.activity.findViewById<CheckBox>(R.id.cbAgreeWithRules).isChecked,
                        postalIndex = parent.activity.findViewById<AutoCompleteTextView>(R.id.indexEditText).getString(),
                        areaId = if (parent.activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag != null)
                            parent.activity.findViewById<AutoCompleteTextView>(R.id.areaEditText).tag.toString().toIntOrNull() else -1,
                        cityId = if (parent.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag != null)
                            parent.activity.findViewById<AutoCompleteTextView>(R.id.regionEditText).tag.toString().toIntOrNull() else -1,
                        formattedDadata = parent.activity.formattedDadata ?: DadataData().apply {
                            // Used only when the activity has no formattedDadata. A fresh
                            // DadataData is filled from the first locality text, so the call still
                            // gets a city.
                            city = parent.activity.findViewById<AutoCompleteTextView>(R.id.localityEditText).getString()
                            // The street comes from the first street field, not from
                            // streetSecondEditText, which is sent separately as streetAddress.
                            street = parent.activity.findViewById<AutoCompleteTextView>(R.id.streetEditText).getString()
                        },
                        flat = parent.activity.findViewById<EditText>(R.id.flatEditText).getString(),
                        house = parent.activity.findViewById<EditText>(R.id.houseEditText).getString(),
                        series = parent.activity.findViewById<EditText>(R.id.seriesEditText).getString(),
                        number = parent.activity.findViewById<EditText>(R.id.numberEditText).getString(),
                        unitCode = parent.activity.findViewById<EditText>(R.id.unitCodeEditText).getString(),
                        by = parent.activity.findViewById<AutoCompleteTextView>(R.id.issuedByEditText).getString(),
                        whenIssued = parent.activity.findViewById<EditText>(R.id.whenIssuedEditText).getString(),
                        placeOfBirth = parent.activity.findViewById<EditText>(R.id.placeOfBirthEditText).getString(),
                        localityAddress = parent.activity.findViewById<AutoCompleteTextView>(R.id.localitySecondEditText).getString(),
                        streetAddress = parent.activity.findViewById<AutoCompleteTextView>(R.id.streetSecondEditText).getString(),
                        flatAddress = parent.activity.findViewById<EditText>(R.id.flatSecondEditText).getString(),
                        houseAddress = parent.activity.findViewById<EditText>(R.id.houseSecondEditText).getString(),
                        institutionEditTextView = parent.activity.educationAdapter.institutionEditTextView?.getString(),
                        specialityEditTextView = parent.activity.educationAdapter.specialityEditTextView?.getString(),
                        yearOfEndEditTextView = parent.activity.educationAdapter.yearOfEndEditTextView?.getString(),
                        educationLevelEditTextView = parent.activity.educationAdapter.educationLevelEditTextView?.tag as Int?,
                        languageProficiencyEditTextView = parent.activity.languageAdapter.languageProficiencyEditTextView?.tag as Int?,
                        levelLanguageProficiencyEditTextView = parent.activity.languageAdapter.levelLanguageProficiencyEditTextView?.tag as Int?,
                        country = parent.activity.findViewById<AutoCompleteTextView>(R.id.areaEditText)?.tag.toString().toIntOrNull())
            }
        }
    }

}
