package com.belderex.ais.ui.activities.registration

import android.Manifest
import android.widget.AutoCompleteTextView
import com.belderex.ais.R
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.User
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ui.adapters.ActivityAdapter
import com.belderex.ais.ui.adapters.CareerAdapter
import com.belderex.ais.ui.adapters.EducationAdapter
import com.belderex.ais.ui.adapters.LanguageAdapter
import com.belderex.ais.ui.base.BaseMvpActivity

/**
 * Child indexes of the registration ViewFlipper, in step order from 0 to 4.
 */
private const val FLIPPER_MAIN_INFO = 0
private const val FLIPPER_PERSONAL_DATA = 1
private const val FLIPPER_EDUCATION = 2
private const val FLIPPER_ACTIVITY = 3
private const val FLIPPER_CAREER = 4
/**
 * Distinct request codes let the activity result callback tell the camera result from the gallery
 * result.
 */
private const val REQUEST_CAMERA = 3846
private const val REQUEST_GALLERY = 3847
/**
 * The camera path asks for storage access as well as the camera itself.
 */
private val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
private val PERMISSIONS_GALLERY = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

class RegistrationActivity : BaseMvpActivity<RegistrationMvp.Presenter, RegistrationMvp.View>(), RegistrationMvp.View {

    override val layoutRes = R.layout.activity_registration

    override fun createPresenter(): RegistrationMvp.Presenter = RegistrationPresenter()

    var citizen: Citizen = Citizen.RU

    var gender: Gender? = null

    var formattedDadata: DadataData? = null

    var urlPhoto = ""

    val isEditProfile: Boolean by lazy { intent.get<Boolean>("isEditProfile") ?: false }

    var obtainedUser: User? = null

    var regionsList: MutableList<CommonData>? = null

    val educationAdapter = EducationAdapter()

    val languageAdapter = LanguageAdapter()

    val careerAdapter = CareerAdapter()

    val activitiesAdapter = ActivityAdapter()

    fun sortById(id: Int) {
    }

    fun clearErrors() {
    }

    fun chooseFromGallery() {
    }

    fun takePhoto() {
    }

    override fun showCountries(countries: ArrayList<CommonData>) {
    }

    override fun showFormattedDadataResult(dadata: DadataData) {
    }

    override fun showErrorValue(errorRez: MessageError) {
    }

    override fun showSuggestions(path: String, list: List<String>, autoCompleteView: AutoCompleteTextView) {
    }

    override fun showGeoData(data: ArrayList<CommonData>, needShow: Boolean) {
    }
}
