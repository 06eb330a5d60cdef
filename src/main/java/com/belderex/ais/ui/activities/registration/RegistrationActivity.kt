/*
 * Drives one form for both registration and profile editing: five pages in a view flipper, picked
 * by a radio group of tabs, with address suggestions, pick-from-list dialogs and a photo picker.
 * User actions go to the presenter, which answers through the View callbacks below by opening
 * selection dialogs or filling fields. The pick listeners in this package write back into this
 * activity's public fields and adapters (educationAdapter, languageAdapter, sortById), so those
 * members must stay visible. In editing, the profile is loaded and the tabs stay clickable. In
 * registration, the tabs are locked and the step changes only through the success callbacks.
 */
package com.belderex.ais.ui.activities.registration

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.Education
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.Job
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.SuggestionType
import com.belderex.ais.data.models.User
import com.belderex.ais.ext.text.afterTextChangedQuick
import com.belderex.ais.ext.text.joinWithDelimiter
import com.belderex.ais.ext.text.string
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ext.ui.load
import com.belderex.ais.ui.adapters.ActivityAdapter
import com.belderex.ais.ui.adapters.CareerAdapter
import com.belderex.ais.ui.adapters.EducationAdapter
import com.belderex.ais.ui.adapters.LanguageAdapter
import com.belderex.ais.ui.adapters.LocalityNamesAdapter
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.util.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_registration.*
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Page indexes of viewFlipper, in the same order as the tabs list.
 */
private const val FLIPPER_MAIN_INFO = 0
private const val FLIPPER_PERSONAL_DATA = 1
private const val FLIPPER_EDUCATION = 2
private const val FLIPPER_ACTIVITY = 3
private const val FLIPPER_CAREER = 4
/**
 * Request codes handed to RegistrationPhoto. Permission and activity results are forwarded to it
 * together with their code.
 */
private const val REQUEST_CAMERA = 3846
private const val REQUEST_GALLERY = 3847
/**
 * The camera flow asks for camera and storage permissions, and the gallery flow asks only for
 * storage.
 */
private val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
private val PERMISSIONS_GALLERY = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

class RegistrationActivity : BaseMvpActivity<RegistrationMvp.Presenter, RegistrationMvp.View>(), RegistrationMvp.View {

    override val layoutRes = R.layout.activity_registration

    override fun createPresenter(): RegistrationMvp.Presenter = RegistrationPresenter()

    // changeCitizen returns early when the new value equals this one, so choosing the current
    // citizenship again keeps the address fields.
    var citizen: Citizen = Citizen.RU

    // Null until a gender button is checked. Any checked id other than rbFemale counts as male.
    var gender: Gender? = null

    // Full address returned for the picked street. It is set to null whenever citizenship changes.
    var formattedDadata: DadataData? = null

    // Path of the chosen photo file, written by the photo callback. It stays empty until a photo
    // is chosen.
    var urlPhoto = ""

    // Read once from the launching intent's isEditProfile extra. A null result from that lookup
    // means registration.
    val isEditProfile: Boolean by lazy { intent.get<Boolean>("isEditProfile") ?: false }

    var obtainedUser: User? = null

    // Localities of the area picked last, filled by sortById. It is null until an area is picked,
    // or when the area is not in geoData.
    var regionsList: MutableList<CommonData>? = null

    val educationAdapter = EducationAdapter()

    // Built lazily through LanguageAdapterInitializer. It is first touched in onCreate, when it is
    // attached to its RecyclerView.
    val languageAdapter: LanguageAdapter by lazy(LanguageAdapterInitializer(this))

    val careerAdapter = CareerAdapter()

    val activitiesAdapter = ActivityAdapter()

    // Areas with their regions from getGeoData. While it is null, onAreaClick asks for them again
    // so that the dialog opens when they arrive.
    private var geoData: List<CommonData>? = null

    // When a photo is picked or taken, the callback stores its path and shows that file in the
    // photo view.
    private val photo = RegistrationPhoto(this, REQUEST_GALLERY, PERMISSIONS_GALLERY, REQUEST_CAMERA, PERMISSIONS_CAMERA) {
        urlPhoto = it
        photoImageView.load(File(it))
    }

    // Emits the field whose text changed. onCreate debounces it, so one lookup goes out per pause
    // in typing.
    private val addressQueries = PublishSubject.create<Any>()

    // Kept so that onDestroy can dispose the debounce chain, whose consumer calls into this
    // activity.
    private var addressSubscription: Disposable? = null

    // Tab buttons in page order, so an index in this list is the page to show. It is lazy because
    // the views exist only after the layout is inflated.
    private val tabs by lazy { listOf(rbMainInfo, rbPersonalData, rbEducation, rbActivity, rbCareer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Adapters are attached before any data arrives. The registration branch below or
        // showEditingData fills them.
        educationRecyclerView.adapter = educationAdapter
        languagesRecyclerView.adapter = languageAdapter
        activitiesRecyclerView.adapter = activitiesAdapter
        careerRecyclerView.adapter = careerAdapter
        // Row clicks pass their position to the presenter. The show callbacks hand that position
        // back, so the pick lands in the row that asked.
        educationAdapter.onClickLevelEducation = { presenter?.getEducationLevel(it) }
        languageAdapter.onClickLanguageProficiency = { presenter?.getLanguages(it) }
        languageAdapter.onClickLevelLanguageProficiency = { presenter?.getLanguageLevels(it) }

        // Any checked id other than the two foreign buttons maps to RU.
        citizenRadioGroup.setOnCheckedChangeListener { _, id ->
            changeCitizen(when (id) {
                R.id.rbCitizenRuIno -> Citizen.RU_INO
                R.id.rbCitizenIno -> Citizen.INO
                else -> Citizen.RU
            })
        }
        genderRadioGroup.setOnCheckedChangeListener { _, id -> gender = if (id == R.id.rbFemale) Gender.FEMALE else Gender.MALE }
        dateEditText.setOnClickListener(BirthDateClickListener(this))
        whenIssuedEditText.setOnClickListener(IssuedDateClickListener(this))
        areaEditText.setOnClickListener { onAreaClick() }
        regionEditText.setOnClickListener(RegionDialogClickListener(this))

        // Typing in the locality or the street asks the suggestion service once the typing pauses;
        // a picked street brings the whole address.
        localityEditText.afterTextChangedQuick { askAddress(localityEditText) }
        streetEditText.afterTextChangedQuick { askAddress(streetEditText) }
        // The picked street suggestion, joined with the locality text, is sent off for the full
        // address, which comes back in showFormattedDadataResult.
        streetEditText.setOnItemClickListener { _, _, position, _ ->
            presenter?.getFinalDadata(localityEditText.string.joinWithDelimiter(streetEditText.adapter.getItem(position).toString()))
        }
        // Debounced by 700 ms on the main thread, so only the last field in a burst reaches
        // findAddress. For example, three letters typed 200 ms apart send one lookup, 700 ms after
        // the third.
        addressSubscription = addressQueries
                .debounce(700, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(FunctionConsumer { findAddress(it as AutoCompleteTextView) })
        streetSecondEditText.addTextChangedListener(LocalPeopleTextWatcher(streetSecondEditText, this))

        // The checked button's index in tabs picks the page. An unknown id gives -1 and is
        // ignored. A page change scrolls back to the top.
        radioGroup.setOnCheckedChangeListener { _, id ->
            tabs.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let {
                viewFlipper.displayedChild = it
                nestedScrollView.scrollTo(0, 0)
            }
        }
        submitTextView.setOnClickListener(SubmitClickListener(this))

        // Areas are fetched in both modes without opening a dialog, so a later tap on the area
        // field can use geoData without a new request.
        presenter?.getGeoData()
        if (isEditProfile) {
            headerTextView.setText(R.string.registration_edit_title)
            submitTextView.setText(R.string.edit)
            // Editing hides the password fields and the photo prompt. The photo comes from the
            // profile instead.
            passwordLayout.visibility = View.GONE
            photoTextView.visibility = View.GONE
            presenter?.getProfile()
        } else {
            // While registering, the tabs only show the step; the server moves the user on.
            tabs.forEach { it.isClickable = false }
            // The activity and career pages are hidden while registering.
            rbActivity.visibility = View.GONE
            rbCareer.visibility = View.GONE
            photoImageView.setOnClickListener(PhotoDialogClickListener(this))
            photoTextView.setOnClickListener(PhotoDialogClickListener(this))
            // One blank education row with level id -1, so the page starts with a row to fill.
            educationAdapter.items = mutableListOf(Education("", CommonData(-1, ""), yearEnd = null))
        }
    }

    override fun onDestroy() {
        // The chain is disposed before the base teardown, so no debounced lookup runs against a
        // destroyed screen.
        addressSubscription?.dispose()
        super.onDestroy()
    }

    private fun changeCitizen(value: Citizen) {
        if (value == citizen) return
        citizen = value
        // Only RU shows the region, house, flat, passport series, unit code and second address
        // fields.
        val resident = value == Citizen.RU
        areaEditText.setHint(if (resident) R.string.registration_hint_region else R.string.registration_hint_country)
        localityEditText.setHint(if (resident) R.string.registration_hint_locality else R.string.registration_hint_city)
        listOf(regionEditText, houseEditText, flatEditText, seriesEditText, unitCodeEditText, secondAddressLayout)
                .forEach { it.visibility = if (resident) View.VISIBLE else View.GONE }
        // The area field holds a region of Russia or a country, so a change of citizenship empties it.
        areaEditText.string = ""
        areaEditText.tag = null
        regionEditText.string = ""
        regionEditText.tag = null
        formattedDadata = null
    }

    private fun onAreaClick() {
        if (citizen == Citizen.RU) {
            // Cached areas are used if present. Otherwise they are requested again with true, and
            // showGeoData opens the dialog once they arrive. Foreigners get the country list
            // instead.
            geoData?.let { showAreas(it) } ?: presenter?.getGeoData(true)
        } else presenter?.getCountries()
    }

    // onSelect receives the dialog first, so the pick handler it returns can dismiss that same
    // dialog after applying the choice.
    private fun selectDialog(items: List<CommonData>, onSelect: (Dialog) -> (CommonData, Int) -> Unit) {
        val dialog = Dialog(this, R.style.AisDialog)
        dialog.setContentView(R.layout.dialog_select_region)
        val adapter = LocalityNamesAdapter()
        adapter.setItems(items)
        adapter.onItemClick(onSelect(dialog))
        dialog.findViewById<RecyclerView>(R.id.localitiesRecyclerView).adapter = adapter
        dialog.show()
    }

    private fun showAreas(areas: List<CommonData>) = selectDialog(areas) { GeoDataSelectListener(it, areas, this) }

    private fun askAddress(view: AutoCompleteTextView) {
        // Skips changes that are not typing: an unfocused field whose text was set by code, text
        // filled in by choosing a dropdown item, or blank text.
        if (view.isFocused && !view.isPerformingCompletion && view.string.isNotBlank()) addressQueries.onNext(view)
    }

    private fun findAddress(view: AutoCompleteTextView) {
        // A foreigner types the city and the street freely.
        if (citizen != Citizen.RU) return
        // The locality is searched by its own text. The street is searched joined with the
        // locality text.
        if (view == localityEditText) presenter?.findSuggestion(view.string, SuggestionType.LOCALITY, view)
        else presenter?.findSuggestion(localityEditText.string.joinWithDelimiter(view.string), SuggestionType.STREET, view)
    }

    /**
     * Points regionsList at the localities of the area with this id.
     */
    fun sortById(id: Int) {
        // When geoData is missing or has no area with this id, regionsList becomes null.
        regionsList = geoData?.firstOrNull { it.id == id }?.regions?.toMutableList()
    }

    // Clears the errors on the form's own fields and in the education and language rows.
    fun clearErrors() {
        clearFieldErrors()
        educationAdapter.clearErrors()
        languageAdapter.clearErrors()
    }

    fun chooseFromGallery() = photo.chooseFromGallery()

    fun takePhoto() = photo.takePhoto()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded, so RegistrationPhoto can go on with the flow whose request code matches.
        photo.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photo.onActivityResult(requestCode, resultCode, data)
    }

    override fun successfulFirstStep() {
        // Checking the tab fires the radio-group listener, which flips the page. This is how
        // registration moves on while the tabs cannot be clicked.
        rbPersonalData.isChecked = true
    }

    override fun successfulSecondStep() {
        rbEducation.isChecked = true
        // From the education step on, the submit button shows the finish text.
        submitTextView.setText(R.string.registration_finish)
    }

    override fun successfulEditing() {
        // Reports RESULT_OK to the caller and closes the screen.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showCountries(countries: ArrayList<CommonData>) =
            selectDialog(countries) { AreaItemSelectedListener(it, countries, this) }

    override fun showGeoData(data: ArrayList<CommonData>, needShow: Boolean) {
        // Kept for onAreaClick and sortById whether or not the dialog is shown.
        geoData = data
        if (needShow) showAreas(data)
    }

    override fun showEducationLevel(educationLevels: ArrayList<CommonData>, position: Int) =
            selectDialog(educationLevels) { EducationLevelSelectListener(it, educationLevels, this, position) }

    override fun showLanguages(languages: ArrayList<CommonData>, position: Int) =
            selectDialog(languages) { LanguageSelectListener(it, languages, this, position) }

    override fun showLanguageLevels(languageLevels: ArrayList<CommonData>, position: Int) =
            selectDialog(languageLevels) { LanguageLevelSelectListener(it, languageLevels, this, position) }

    override fun showSuggestions(path: String, list: List<String>, autoCompleteView: AutoCompleteTextView) {
        // Replaces the field's adapter with the new suggestions. The dropdown opens only if the
        // user is still in that field.
        autoCompleteView.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list))
        if (autoCompleteView.isFocused) autoCompleteView.showDropDown()
    }

    override fun showFormattedDadataResult(dadata: DadataData) {
        formattedDadata = dadata
        // Only the postal code is written to a field. The rest of the address is only kept in
        // formattedDadata.
        dadata.postalCode?.let { indexEditText.string = it }
    }

    override fun showErrorValue(errorRez: MessageError) {
        showFieldErrors(errorRez)
        // Editing always marks row errors. Registration marks them only when both adapters already
        // hold item views.
        if (isEditProfile) {
            educationAdapter.setErrorsEditing(errorRez)
            languageAdapter.setErrorsEditing(errorRez)
        } else if (educationAdapter.itemViews.isNotEmpty() && languageAdapter.itemViews.isNotEmpty()) {
            educationAdapter.setErrorsRegistration(errorRez)
            languageAdapter.setErrorsRegistration(errorRez)
        }
    }

    override fun showEditingData(user: User, activities: List<Item>) {
        obtainedUser = user
        // Checking the citizenship button runs changeCitizen, which empties area and region and
        // updates citizen. It must therefore come before those fields are filled below.
        citizenRadioGroup.check(when (user.citizen) {
            Citizen.RU_INO -> R.id.rbCitizenRuIno
            Citizen.INO -> R.id.rbCitizenIno
            else -> R.id.rbCitizenRu
        })
        user.sex?.let { genderRadioGroup.check(if (it == Gender.FEMALE) R.id.rbFemale else R.id.rbMale) }
        photoImageView.load(user.image)
        surnameEditText.string = user.surname
        nameEditText.string = user.firstname
        fullnameEditText.string = user.pathname.orEmpty()
        dateEditText.string = Constants.DATE_FORMAT_COMMA_SHORT.format(user.birthday.time)
        phoneEditText.string = user.phone.orEmpty()
        emailEditText.string = user.email
        // Only links named vk or facebook are shown. Other networks are skipped.
        user.socialNetworks?.forEach {
            when (it.name) {
                "vk" -> vkEditText.string = it.link
                "facebook" -> facebookEditText.string = it.link
            }
        }

        // citizen now matches the user's citizenship from the check above, so residents get the
        // area and others get the country.
        val address = user.address
        (if (citizen == Citizen.RU) address.area else address.country)?.let {
            areaEditText.string = it.name
            areaEditText.tag = it.id
        }
        address.region?.let {
            regionEditText.string = it.name
            regionEditText.tag = it.id
        }
        localityEditText.string = address.city?.name.orEmpty()
        streetEditText.string = address.street?.name.orEmpty()
        houseEditText.string = address.houseNumber.orEmpty()
        flatEditText.string = address.flat.orEmpty()
        // An index of 0 counts as none and shows as empty.
        indexEditText.string = address.index.takeIf { it != 0 }?.toString().orEmpty()

        user.passport?.let { passport ->
            seriesEditText.string = passport.series.orEmpty()
            numberEditText.string = passport.number.orEmpty()
            unitCodeEditText.string = passport.passportCode.orEmpty()
            issuedByEditText.string = passport.issuedBy.orEmpty()
            whenIssuedEditText.string = passport.dateOfIssue.orEmpty()
            placeOfBirthEditText.string = passport.placeOfBirth.orEmpty()
            passport.registration?.let {
                localitySecondEditText.string = it.city.orEmpty()
                streetSecondEditText.string = it.street.orEmpty()
                houseSecondEditText.string = it.house.orEmpty()
                flatSecondEditText.string = it.flatNumber.orEmpty()
            }
        }
        // While editing, region taps go to RegionClickListener with the loaded user and
        // activities. This replaces the listener set in onCreate.
        regionEditText.setOnClickListener(RegionClickListener(user, this, activities, null))

        // With no education on the profile, it falls back to one blank row, as in registration.
        educationAdapter.items = (user.education?.takeIf { it.isNotEmpty() }
                ?: listOf(Education("", CommonData(-1, ""), yearEnd = null))).toMutableList<Any>()
        // Languages are replaced only when the user has some. Otherwise the adapter keeps its own
        // items.
        user.lang?.takeIf { it.isNotEmpty() }?.let { languageAdapter.items = it.toMutableList<Any>() }
        activitiesAdapter.items = activities.toMutableList()
        // Marks the user's activities among all the offered ones, so the items must be set first.
        activitiesAdapter.setCheckedItemsById(user.activities)
        // Career always holds exactly one job, a blank Job when the user has none.
        careerAdapter.items = mutableListOf(user.job ?: Job())
    }
}
