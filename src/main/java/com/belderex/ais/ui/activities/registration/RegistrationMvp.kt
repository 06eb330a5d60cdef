/*
 * Defines the contract between the registration screen and its presenter. The presenter loads
 * lists (areas with regions, countries, education levels, languages and their levels), address
 * suggestions and the profile, and answers through the View callbacks. Calls that take a position
 * get it back in the matching show callback, so a pick can land in the row that asked.
 * Registration is sent in steps, with a resident and a foreigner form of the second step.
 * editProfile sends the whole profile in one call, and the View has a success callback for each
 * step and for editing.
 */
package com.belderex.ais.ui.activities.registration

import android.widget.AutoCompleteTextView

import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.Education
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.Job
import com.belderex.ais.data.models.Lang
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.SuggestionType
import com.belderex.ais.data.models.User
import com.belderex.ais.mvp.base.BaseMvp

interface RegistrationMvp : BaseMvp {

    /**
     * View methods with empty bodies are optional. showCountries, showFormattedDadataResult,
     * showErrorValue, showSuggestions and showGeoData have no body, so every View must implement
     * them.
     */
    interface View : BaseMvp.View {

        fun successfulFirstStep() {}

        fun successfulSecondStep() {}

        fun successfulThirdStep() {}

        fun successfulEditing() {}

        fun showCountries(countries: ArrayList<CommonData>)

        fun showFormattedDadataResult(dadata: DadataData)

        /**
         * The activity treats position as the index of the education row that asked for the list.
         */
        fun showEducationLevel(educationLevels: ArrayList<CommonData>, position: Int) {}

        fun showLanguageLevels(languageLevels: ArrayList<CommonData>, position: Int) {}

        fun showEditingData(user: User, activities: List<Item>) {}

        fun showLanguages(languages: ArrayList<CommonData>, position: Int) {}

        fun showErrorValue(errorRez: MessageError)

        /**
         * The activity fills autoCompleteView with list and does not use path.
         */
        fun showSuggestions(path: String, list: List<String>, autoCompleteView: AutoCompleteTextView)

        /**
         * needShow tells the view to open the area dialog at once, rather than only keeping the
         * data.
         */
        fun showGeoData(data: ArrayList<CommonData>, needShow: Boolean)
    }

    interface Presenter : BaseMvp.Presenter<View> {

        fun getProfile()

        /**
         * The activity passes true when the area field is tapped before any areas are cached.
         */
        fun getGeoData(isProfileEditing: Boolean = false)

        fun getLanguages(position: Int)

        fun getLanguageLevels(position: Int)

        fun getEducationLevel(position: Int)

        fun getCountries()

        /**
         * The activity calls this with the locality text joined with the picked street.
         */
        fun getFinalDadata(result: String)

        /**
         * parent defaults to empty, and the activity's calls leave it that way.
         */
        fun findSuggestion(path: String, type: SuggestionType, autoCompleteView: AutoCompleteTextView, parent: String = "")

        /**
         * Sends the whole profile in one call. dadataData is required here, while the registration
         * calls take a nullable one.
         */
        fun editProfile(
                citizen: Citizen,
                email: String,
                surname: String,
                firstname: String,
                pathname: String,
                facebookAccount: String,
                vkAccount: String,
                gender: Gender?,
                birthday: String,
                phone_num: String,
                index: String,
                dadataData: DadataData,
                flat: String,
                house: String,
                passportSer: String?,
                passportNum: String?,
                passportKod: String?,
                passportGiveWho: String?,
                passportGiveDt: String?,
                placeBirthNm: String?,
                passCity: String?,
                passStreet: String?,
                passFlat: String?,
                passHouse: String?,
                educations: ArrayList<Education>,
                languages: ArrayList<Lang>,
                country: Int?,
                job: Job,
                activities: List<Item>? = null
        )

        /**
         * Account and personal data with the two consent flags, plus the photo path and social
         * links.
         */
        fun registrationFirst(
                urlUserPhoto: String,
                citizen: Citizen?,
                email: String,
                password: String,
                repeatPassword: String,
                surname: String,
                name: String,
                vkontakte: String,
                facebook: String,
                odnoklassniki: String,
                gender: Gender?,
                dateOfBirth: String,
                phone: String,
                agreeWithRules: Boolean,
                agreeWithProcessingOfPersonalData: Boolean
        )

        /**
         * Address and passport data for residents. The last four values are the registration
         * address from the second address block.
         */
        fun registrationSecond(
                citizen: Citizen?,
                areaId: Int?,
                cityId: Int?,
                formattedDadata: DadataData?,
                house: String?,
                flat: String?,
                index: String?,
                series: String?,
                number: String?,
                unitCode: String?,
                by: String?,
                whenIssued: String?,
                placeOfBirth: String?,
                localityAddress: String?,
                streetAddress: String?,
                houseAddress: String?,
                flatAddress: String?
        )

        /**
         * Foreigner form: city and street as free text and a country id, with no area or region
         * ids.
         */
        fun registrationSecondForeigner(
                citizen: Citizen?,
                city: String?,
                street: String?,
                country: Int?,
                index: String?,
                passportNum: String?,
                passportGiveWho: String?,
                passportGiveDt: String?,
                placeBirthNm: String?
        )

        /**
         * Repeats the data of the earlier steps and adds education and language, each as one value
         * or id.
         */
        fun registrationThird(
                urlUserPhoto: String,
                citizen: Citizen?,
                email: String,
                password: String,
                repeatPassword: String,
                surname: String,
                name: String,
                patronymic: String,
                vkontakte: String,
                facebook: String,
                gender: Gender?,
                dateOfBirth: String,
                phone: String,
                agreeWithRules: Boolean,
                agreeWithProcessingOfPersonalData: Boolean,
                postalIndex: String,
                areaId: Int?,
                cityId: Int?,
                formattedDadata: DadataData?,
                flat: String,
                house: String,
                series: String?,
                number: String?,
                unitCode: String?,
                by: String?,
                whenIssued: String?,
                placeOfBirth: String?,
                localityAddress: String?,
                streetAddress: String?,
                flatAddress: String?,
                houseAddress: String?,
                institutionEditTextView: String?,
                specialityEditTextView: String?,
                yearOfEndEditTextView: String?,
                educationLevelEditTextView: Int?,
                languageProficiencyEditTextView: Int?,
                levelLanguageProficiencyEditTextView: Int?,
                country: Int?
        )

        /**
         * Takes a path, the account and personal data, and area, region or country with an
         * address, but no passport, education or language data.
         */
        fun simpleRegistration(
                path: String,
                citizen: Citizen?,
                email: String,
                password: String,
                passwordConfirmation: String,
                surname: String,
                firstname: String,
                pathname: String,
                gender: Gender?,
                birthday: String,
                phone_num: String,
                agree: Boolean,
                personalAgree: Boolean,
                areaId: Int?,
                regionId: Int?,
                dadata: DadataData?,
                country: Int?,
                localityForeigner: String?
        )
    }
}
