package com.belderex.ais.ui.activities.registration

import android.widget.AutoCompleteTextView
import com.belderex.ais.R
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.DadataData
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.ui.base.BaseMvpActivity

class SimpleRegistrationActivity : BaseMvpActivity<RegistrationMvp.Presenter, RegistrationMvp.View>(), RegistrationMvp.View {

    override val layoutRes = R.layout.activity_simple_registration

    override fun createPresenter(): RegistrationMvp.Presenter = RegistrationPresenter()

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
