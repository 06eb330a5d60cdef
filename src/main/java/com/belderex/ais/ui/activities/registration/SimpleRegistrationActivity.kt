/*
 * Short registration form with a photo, citizenship, personal data and a place that depends on
 * citizenship. Residents (Citizen.RU) pick an area from geo data loaded once and cached, then a
 * region of that area. Others pick a country and type a locality. Each picked item's name goes
 * into the field and its id into the field's tag, which submit reads back. Photo picking goes
 * through RegistrationPhoto, which needs this activity's permission and activity results passed to
 * it.
 */
package com.belderex.ais.ui.activities.registration

import android.Manifest
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.ext.date.getDayOfMonth
import com.belderex.ais.ext.date.getMonth
import com.belderex.ais.ext.date.getYear
import com.belderex.ais.ext.text.string
import com.belderex.ais.ext.ui.initLocalityDialog
import com.belderex.ais.ext.ui.load
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.util.Constants
import kotlinx.android.synthetic.main.activity_simple_registration.*
import java.io.File
import java.util.Calendar

/**
 * Each code is used both to ask for a source's permissions and to get its pick result.
 */
private const val REQUEST_CAMERA = 3856
private const val REQUEST_GALLERY = 3857
private val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
private val PERMISSIONS_GALLERY = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

class SimpleRegistrationActivity : BaseMvpActivity<RegistrationMvp.Presenter, RegistrationMvp.View>(), RegistrationMvp.View {

    override val layoutRes = R.layout.activity_simple_registration

    override fun createPresenter(): RegistrationMvp.Presenter = RegistrationPresenter()

    // Starts as resident, and changeCitizen returns early on the same value, so checking the
    // resident button first changes nothing.
    private var citizen = Citizen.RU

    // Null until a gender button is checked; submit sends it as it is.
    private var gender: Gender? = null

    // Local path of the chosen photo. It stays empty until a pick succeeds.
    private var urlPhoto = ""

    // Built with the activity as a field; it only uses the activity once a pick starts.
    private val photo = RegistrationPhoto(this, REQUEST_GALLERY, PERMISSIONS_GALLERY, REQUEST_CAMERA, PERMISSIONS_CAMERA) {
        urlPhoto = it
        photoImageView.load(File(it))
    }

    // Areas with their regions, cached after the first load. Countries are not cached.
    private var geoData: List<CommonData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        photoImageView.setOnClickListener { showPhotoDialog() }
        photoTextView.setOnClickListener { showPhotoDialog() }
        // Any id besides the two non-resident buttons counts as resident, including -1 when the
        // group is cleared.
        citizenRadioGroup.setOnCheckedChangeListener { _, id ->
            changeCitizen(when (id) {
                R.id.rbCitizenRuIno -> Citizen.RU_INO
                R.id.rbCitizenIno -> Citizen.INO
                else -> Citizen.RU
            })
        }
        // Any checked id other than female means male.
        genderRadioGroup.setOnCheckedChangeListener { _, id -> gender = if (id == R.id.rbFemale) Gender.FEMALE else Gender.MALE }
        dateEditText.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on today. Its month is 0-based like Calendar's, so it is passed
            // through unchanged.
            DatePickerDialog(this, { _, year, month, day ->
                calendar.set(year, month, day)
                dateEditText.string = Constants.DATE_FORMAT_COMMA_SHORT.format(calendar.time)
            }, calendar.getYear(), calendar.getMonth(), calendar.getDayOfMonth()).show()
        }
        areaEditText.setOnClickListener {
            // Non-residents fetch the country list on every tap. Residents reuse the cached geo
            // data, and only the first tap loads it, with needShow true so the list opens when it
            // arrives.
            if (citizen != Citizen.RU) presenter?.getCountries()
            else geoData?.let { showAreas(it) } ?: presenter?.getGeoData(true)
        }
        regionEditText.setOnClickListener {
            // The regions come from the area whose id sits in areaEditText's tag. With no area
            // picked, or an area without regions, the tap does nothing.
            val regions = geoData?.firstOrNull { it.id == areaEditText.tag }?.regions
            if (!regions.isNullOrEmpty()) initLocalityDialog(this, regions) { select(regionEditText, it) }.show()
        }
        // Matches the resident start state, with the foreign locality hidden.
        localityEditText.visibility = View.GONE
        submitTextView.setOnClickListener { submit() }
    }

    private fun submit() {
        // Old error labels are hidden before the request, so only this attempt's errors show.
        clearFieldErrors()
        val resident = citizen == Citizen.RU
        // Area, region and dadata go only for residents, and country only for others. Each id is
        // null when nothing is picked. Dadata carries the region's name as its city.
        // localityForeigner is sent in both modes.
        presenter?.simpleRegistration(
                path = urlPhoto,
                citizen = citizen,
                email = emailEditText.string,
                password = passwordEditText.string,
                passwordConfirmation = repeatPasswordEditText.string,
                surname = surnameEditText.string,
                firstname = nameEditText.string,
                pathname = fullnameEditText.string,
                gender = gender,
                birthday = dateEditText.string,
                phone_num = phoneEditText.string,
                agree = cbAgreeWithRules.isChecked,
                personalAgree = cbAgreeWithProcessingOfPersonalData.isChecked,
                areaId = if (resident) areaEditText.tag as? Int else null,
                regionId = if (resident) regionEditText.tag as? Int else null,
                dadata = if (resident) DadataData(city = regionEditText.string) else null,
                country = if (resident) null else areaEditText.tag as? Int,
                localityForeigner = localityEditText.string)
    }

    // Both selections are cleared because the area field holds a region id for residents and a
    // country id for others.
    private fun changeCitizen(value: Citizen) {
        if (value == citizen) return
        citizen = value
        val resident = value == Citizen.RU
        areaEditText.setHint(if (resident) R.string.registration_hint_region else R.string.registration_hint_country)
        regionEditText.visibility = if (resident) View.VISIBLE else View.GONE
        localityEditText.visibility = if (resident) View.GONE else View.VISIBLE
        select(areaEditText, null)
        select(regionEditText, null)
    }

    // Name and id are set together; a null item clears both.
    private fun select(view: AutoCompleteTextView, item: CommonData?) {
        view.string = item?.name.orEmpty()
        view.tag = item?.id
    }

    // Picking an area clears the region, whose list belonged to the old area.
    private fun showAreas(areas: List<CommonData>) = initLocalityDialog(this, areas) {
        select(areaEditText, it)
        select(regionEditText, null)
    }.show()

    private fun showPhotoDialog() {
        // The pick starts before the dialog is dismissed; either choice closes it.
        val dialog = Dialog(this, R.style.AisDialog)
        dialog.setContentView(R.layout.dialog_photo)
        dialog.findViewById<TextView>(R.id.galleryTextView).setOnClickListener {
            chooseFromGallery()
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.takePhotoTextView).setOnClickListener {
            takePhoto()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun chooseFromGallery() = photo.chooseFromGallery()

    private fun takePhoto() = photo.takePhoto()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // RegistrationPhoto acts only on its own two codes.
        photo.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for the gallery or camera code produce a path.
        photo.onActivityResult(requestCode, resultCode, data)
    }

    // A chosen country replaces whatever the area field held.
    override fun showCountries(countries: ArrayList<CommonData>) =
            initLocalityDialog(this, countries) { select(areaEditText, it) }.show()

    override fun showGeoData(data: ArrayList<CommonData>, needShow: Boolean) {
        geoData = data
        // needShow is true only when a tap caused the load; the data is cached either way.
        if (needShow) showAreas(data)
    }

    override fun showFormattedDadataResult(dadata: DadataData) {
    }

    override fun showErrorValue(errorRez: MessageError) {
        // Clearing is left to submit, so these errors add to whatever labels are showing.
        showFieldErrors(errorRez)
    }

    override fun showSuggestions(path: String, list: List<String>, autoCompleteView: AutoCompleteTextView) {
    }
}
