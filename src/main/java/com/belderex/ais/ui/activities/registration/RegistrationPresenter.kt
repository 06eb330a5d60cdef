/*
 * Drives the registration and profile-editing screens: it loads reference lists (geodata,
 * countries, education and language levels), filters address suggestions from the dadata client,
 * and submits registration steps or profile edits to the API, reporting every outcome to the view.
 * Each request is an Rx Single, either subscribed to directly after applySchedulersSingle or
 * handed to invoke with a success lambda. The submit methods share one failure path: an
 * HttpException has its error body parsed by extractMessage into field errors on the view, and any
 * other error goes to onError. A successful profile edit fetches the profile again and stores it
 * in preferences.
 */
package com.belderex.ais.ui.activities.registration

import android.util.Log
import android.widget.AutoCompleteTextView
import com.belderex.ais.R
import com.belderex.ais.data.Preferences
import com.belderex.ais.data.models.ApiError
import com.belderex.ais.data.models.ApiErrors
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.Education
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.Job
import com.belderex.ais.data.models.Lang
import com.belderex.ais.data.models.Suggestion
import com.belderex.ais.data.models.SuggestionType
import com.belderex.ais.ext.rx.applySchedulersSingle
import com.belderex.ais.ext.text.getString
import com.belderex.ais.mvp.base.BasePresenterImpl
import com.belderex.ais.provider.ObjectMapperProvider
import com.belderex.ais.provider.PreferencesProvider
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Log tag for this file, taken from the presenter's canonical class name; being internal and
 * top-level, it is visible across the module.
 */
internal val TAG = RegistrationPresenter::class.java.canonicalName

class RegistrationPresenter : BasePresenterImpl<RegistrationMvp.View>(), RegistrationMvp.Presenter {

    /**
     * Delegated to PreferencesProvider; the only write here is the refreshed user after a profile
     * edit.
     */
    private val preferences: Preferences by PreferencesProvider()

    /**
     * The needShow flag is only passed through to the view along with the data.
     */
    override fun getGeoData(needShow: Boolean) {
        setProgressIndicator(true)
        // The progress indicator is switched off in the success handler; the error branch only
        // calls onError.
        apiClient.geodata()
            .applySchedulersSingle()
            .subscribe({
                view?.showGeoData(it, needShow)
                setProgressIndicator(false)
            }, ::onError)
    }

    override fun getCountries() {
        // Each country becomes CommonData from its id and title_ru. The list keeps the response
        // order, so an empty response shows an empty list.
        invoke(apiClient.countries()) { countries ->
            val values = arrayListOf<CommonData>()
            countries.forEach {
                values.add(CommonData(it.id, it.title_ru))
            }
            view?.showCountries(values)
        }
    }

    override fun getEducationLevel(position: Int) {
        setProgressIndicator(true)
        apiClient.educationLevel()
            // Only the first element of the response is shown. An empty response throws in first()
            // inside the chain and is routed to onError. The success handler clears the progress
            // indicator.
            .map { it.first() }
            .applySchedulersSingle()
            .subscribe({
                view?.showEducationLevel(it, position)
                setProgressIndicator(false)
            }, ::onError)
    }

    override fun getLanguages(position: Int) {
        // The position is passed back untouched so the view can tell which row asked for the data;
        // getLanguageLevels does the same.
        invoke(apiClient.languages()) {
            view?.showLanguages(it, position)
        }
    }

    override fun getLanguageLevels(position: Int) {
        invoke(apiClient.languageLevels()) {
            view?.showLanguageLevels(it, position)
        }
    }


    /**
     * Two texts are used: query is sent to dadata and filters REGION results, while the other
     * types are filtered against the autocomplete's text, read when the response arrives, not when
     * the call was made.
     */
    override fun findSuggestion(query: String, suggestion: SuggestionType, autoCompleteView: AutoCompleteTextView, region: String) {

        dadataApiClient.suggestion(query)
            .applySchedulersSingle()
            .map { filterListBy(query, suggestion, it.suggestions, autoCompleteView.getString(), region) }
            .subscribe({ result ->
                if (result.isNotEmpty()) {
                    view?.showSuggestions(autoCompleteView.getString(), result, autoCompleteView)
                }
            }, ::onError)

    }

    /**
     * Only the first suggestion's data is shown. An empty suggestions list makes first() throw,
     * and that error reaches onError.
     */
    override fun getFinalDadata(query: String) {
        dadataApiClient.suggestion(query)
            .applySchedulersSingle()
            .map { it.suggestions.first() }
            .subscribe({ value: Suggestion ->
                view?.showFormattedDadataResult(value.data)
            }, ::onError)
    }

    /**
     * Picks one address field per suggestion, depending on the type, and keeps it only if it
     * contains the matching text case-insensitively. Null fields are skipped. The result is
     * de-duplicated, keeping the order of first appearance. For example, with LOCALITY, region
     * "Tatarstan" and field text "kaz", a suggestion whose region is "Republic of Tatarstan" and
     * whose city is "Kazan" adds "Kazan"; a second identical suggestion adds a copy, which
     * distinct then removes.
     */
    private fun filterListBy(query: String, suggestionType: SuggestionType, suggestions: List<Suggestion>, predicateQuery: String, region: String): List<String> {
        val filtered = arrayListOf<String>()
        // With no region given, LOCALITY results are not limited by region.
        val emptyPrimary = region.isEmpty()

        suggestions.forEach {
            when (suggestionType) {
                SuggestionType.REGION -> {
                    // REGION is the only type checked against the raw query rather than the
                    // field's current text.
                    it.data.region?.let {
                        filtered.addOrNot(it, query)
                    }
                }
                SuggestionType.DISTRICT -> it.data.area?.let { filtered.addOrNot(it, predicateQuery) }
                // A locality can contribute both its city and its settlement, and each is checked
                // on its own. Suggestions without a region are dropped even when no region filter
                // is set.
                SuggestionType.LOCALITY -> {
                    it.data.region?.let { suggestionRegion ->
                        if (suggestionRegion.contains(region, true) || emptyPrimary) {
                            it.data.city?.let {
                                filtered.addOrNot(it, predicateQuery)
                            }
                            it.data.settlement?.let {
                                filtered.addOrNot(it, predicateQuery)
                            }
                        }
                    }
                }
                SuggestionType.STREET -> {
                    it.data.street?.let { filtered.addOrNot(it, predicateQuery) }
                }
            }
        }
        Log.d(TAG, filtered.distinct().toString())
        return filtered.distinct()
    }

    // Adds the value only when it contains the query (case-insensitive); returns null otherwise
    private fun ArrayList<String>.addOrNot(value: String, query: String) =
        if (value.contains(query, true)) this.apply { add(value) } else null

    /**
     * Positional arguments: the API call takes pathname before vkAccount and facebookAccount,
     * which is not the order of this method's own parameters, so any change to either signature
     * must keep these in step.
     */
    override fun registrationFirst(path: String, citizen: Citizen?, email: String, password: String, passwordConfirmation: String, surname: String, firstname: String, vkAccount: String, facebookAccount: String, pathname: String, gender: Gender?, birthday: String, phone_num: String, agree: Boolean, personalAgree: Boolean) {
        apiClient.registrationFirst(path,
            citizen, email,
            password,
            passwordConfirmation,
            surname,
            firstname,
            pathname,
            vkAccount,
            facebookAccount,
            gender,
            birthday,
            phone_num, agree, personalAgree)
            .let {
                // If the failed response or its error body is null, nothing is reported, because
                // the safe-call chain ends silently. Success moves the view to the next step.
                invoke(it, onError = {
                    if (it is HttpException)
                        (it.response())?.errorBody()?.let(::extractMessage)
                    else onError(it)
                })
                { view?.successfulFirstStep() }
            }
    }

    override fun registrationSecond(citizen: Citizen?,
                                    areaId: Int?,
                                    regionId: Int?,
                                    dadata: DadataData?,
                                    house: String?,
                                    flat: String?,
                                    index: String?,
                                    passportSer: String?,
                                    passportNum: String?,
                                    passportKod: String?,
                                    passportGiveWho: String?,
                                    passportGiveDt: String?,
                                    placeBirthNm: String?,
                                    passCity: String?,
                                    passStreet: String?,
                                    passHouse: String?,
                                    passFlat: String?) {
        // The city falls back to the settlement when dadata has no city. The nested dadata fields
        // become null when dadata is null, but the other arguments are still sent. Street is
        // passed in two positions.
        apiClient.registrationSecond(citizen?.citizen,
            index,
            areaId,
            regionId,
            dadata?.fias_region,
            dadata?.kladr_region, dadata?.city ?: dadata?.settlement,
            dadata?.kladr_city,
            dadata?.city_type,
            dadata?.fias_city,
            dadata?.street,
            dadata?.kladr_street,
            dadata?.fias_street,
            dadata?.street, house, flat, passportSer, passportNum, passportKod, passportGiveWho,
            passportGiveDt, placeBirthNm, passCity, passStreet, passHouse, passFlat)
            .let {
                // Same failure handling as the first step: HTTP errors show parsed field errors,
                // and other errors go to onError.
                invoke(it, onError = {
                    if (it is HttpException)
                        (it.response())?.errorBody()?.let(::extractMessage)
                    else onError(it)
                }) { view?.successfulSecondStep() }
            }

    }

    /**
     * The foreign citizen's address is sent as free text (city, street, country id) rather than as
     * dadata fields. Success reports the same second-step completion as registrationSecond.
     */
    override fun registrationSecondForeigner(citizen: Citizen?, city: String?, street: String?, country: Int?, index: String?, passportNum: String?, passportGiveWho: String?, passportGiveDt: String?, placeBirthNm: String?) {
        apiClient.registrationSecondForeigner(citizen?.citizen, index, city, street, country, passportNum, passportGiveWho, passportGiveDt, placeBirthNm)
            .let {
                invoke(it, onError = {
                    if (it is HttpException)
                        (it.response())?.errorBody()?.let(::extractMessage)
                    else onError(it)
                })
                { view?.successfulSecondStep() }
            }

    }

    override fun editProfile(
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
        activities: List<Item>?
    ) {

        // The region and area ids go through their text form: a null becomes the text null, which
        // parses back to null, and an integer such as 77 parses back to 77.
        apiClient.editProfile(
            citizen = citizen,
            email = email,
            surname = surname,
            firstname = firstname,
            pathname = pathname,
            facebookAccount = facebookAccount,
            vkAccount = vkAccount,
            gender = gender,
            birthday = birthday,
            phone_num = phone_num,
            index = index,
            region = dadataData.regionId.toString().toIntOrNull(),
            area = dadataData.areaId.toString().toIntOrNull(),
            street = dadataData.street,
            city = dadataData.city ?: dadataData.settlement,
            flat = flat,
            house = house,
            passportSer = passportSer,
            passportNum = passportNum,
            passportKod = passportKod,
            passportGiveWho = passportGiveWho,
            passportGiveDt = passportGiveDt,
            placeBirthNm = placeBirthNm,
            passCity = passCity,
            passStreet = passStreet,
            passFlat = passFlat,
            passHouse = passHouse,
            educations = educations,
            languages = languages,
            country = country,
            job = job,
            activities = activities)
            .flatMap { apiClient.getProfile() }
            .let {
                invoke(it, onError = {
                    view?.showMessage(R.string.erros_occured)
                    if (it is HttpException)
                        (it.response())?.errorBody()?.let(::extractMessage)
                    else onError(it)
                }) {
                    // The cached user is replaced before the view is told that the edit succeeded.
                    preferences.user = it
                    view?.showMessage(R.string.profile_successful_edited)
                    view?.successfulEditing()
                }
            }
    }

    /**
     * The error body can be read only once, because string() consumes it. A body that fails to
     * parse shows the generic error message. A missing or null errors field shows nothing.
     */
    private fun extractMessage(errorBody: ResponseBody) =
        try {
            val error = ObjectMapperProvider().value.fromJson(
                errorBody.string(),
                ApiError::class.java)
            error?.errors?.let {
                view?.showErrorValue(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view?.showMessage(R.string.erros_occured)
        }

    /**
     * Reads a list of errors and shows only the first one. An empty list makes first() throw, and
     * that is caught and printed, so nothing is shown.
     */
    private fun extractMessages(errorBody: ResponseBody) =
        try {
            val messageError = ObjectMapperProvider().value.fromJson(
                errorBody.string(),
                ApiErrors::class.java)

            messageError.errors.first()?.let {
                view?.showErrorValue(it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    override fun registrationThird(path: String, citizen: Citizen?, email: String, password: String, passwordConfirmation: String, surname: String, firstname: String, pathname: String, vkAccount: String, facebookAccount: String, gender: Gender?, birthday: String, phone_num: String, agree: Boolean, personalAgree: Boolean, index: String, areaId: Int?, regionId: Int?, dadata: DadataData?, flat: String, house: String, passportSer: String?, passportNum: String?, passportKod: String?, passportGiveWho: String?, passportGiveDt: String?, placeBirthNm: String?, passCity: String?, passStreet: String?, passFlat: String?, passHouse: String?, institute: String?, specialization: String?, year_end: String?, edu_lvl: Int?, language: Int?, lang_lvl: Int?, country: Int?) {
        // Sends every step's data in one request, named arguments included. The dadata city falls
        // back to the settlement, and the street is sent both plain and with its type.
        apiClient.wholeRegistration(path = path,
            citizen = citizen,
            email = email,
            password = password,
            passwordConfirmation =
            passwordConfirmation,
            surname = surname,
            firstname = firstname,
            pathname = pathname,
            vkAccount = vkAccount,
            facebookAccount = facebookAccount,
            gender = gender,
            birthday = birthday,
            phone_num = phone_num,
            agree = agree,
            personalAgree = personalAgree,
            index = index,
            area = areaId,
            region = regionId,
            fiasRegion = dadata?.fias_region,
            kladrRegion = dadata?.kladr_region,
            city = dadata?.city ?: dadata?.settlement,
            kladrCity = dadata?.kladr_city,
            cityType = dadata?.city_type,
            fiasCity = dadata?.fias_city,
            street = dadata?.street,
            kladr_street = dadata?.kladr_street,
            fias_street = dadata?.fias_street,
            street_with_type = dadata?.streetWithType,
            flat = flat,
            house = house,
            passportSer = passportSer,
            passportNum = passportNum,
            passportKod = passportKod,
            passportGiveWho = passportGiveWho,
            passportGiveDt = passportGiveDt,
            placeBirthNm = placeBirthNm,
            passCity = passCity,
            passStreet = passStreet,
            passFlat = passFlat,
            passHouse = passHouse,
            institute = institute,
            specialization = specialization,
            year_end = year_end,
            edu_lvl = edu_lvl,
            language = language,
            lang_lvl = lang_lvl,
            country = country).
            let {
                // Failure shows the generic message and then handles the error like the step
                // methods do. Success shows a confirmation and navigates to the choice screen.
                invoke(it, onError = {
                    view?.showMessage(R.string.erros_occured)
                    if (it is HttpException)
                        (it.response())?.errorBody()?.let(::extractMessage)
                    else onError(it)
                })
                {
                    view?.showMessage(R.string.successfull_register_message)
                    viewNavigator?.showChoiceView()
                }
            }
    }

    override fun simpleRegistration(path: String, citizen: Citizen?, email: String, password: String, passwordConfirmation: String, surname: String, firstname: String, pathname: String, gender: Gender?, birthday: String, phone_num: String, agree: Boolean, personalAgree: Boolean, areaId: Int?, regionId: Int?, dadata: DadataData?, country: Int?, localityForeigner: String?) {
        // The area and region ids go through their text form, so null becomes null and an integer
        // is kept. Street fields are not sent; the city falls back to the settlement, and
        // localityForeigner carries a free-text locality.
        apiClient.simpleRegistration(path,
            citizen, email,
            password,
            passwordConfirmation,
            surname,
            firstname,
            pathname,
            gender,
            birthday,
            phone_num,
            agree,
            personalAgree,
            areaId.toString().toIntOrNull(),
            regionId.toString().toIntOrNull(),
            fiasRegion = dadata?.fias_region,
            kladrRegion = dadata?.kladr_region,
            city = dadata?.city ?: dadata?.settlement,
            kladrCity = dadata?.kladr_city,
            cityType = dadata?.city_type,
            fiasCity = dadata?.fias_city,
            country = country,
            localityForeigner = localityForeigner
        ).
            let {
                // Same outcome handling as registrationThird: the generic message and error
                // parsing on failure, and a confirmation plus the choice screen on success.
                invoke(it, onError = {
                    view?.showMessage(R.string.erros_occured)
                    if (it is HttpException)
                        (it.response())?.errorBody()?.let(::extractMessage)
                    else onError(it)
                })
                { view?.showMessage(R.string.successfull_register_message)
                        viewNavigator?.showChoiceView()
                }
            }

    }

    override fun getProfile() {
        // The two Singles are joined with plus; the combined value's first is the profile and its
        // second holds the trends, whose items the view shows with it.
        invoke(apiClient.getProfile() + apiClient.getTrends()) {
            view?.showEditingData(it.first, it.second.items)
        }
    }

}
