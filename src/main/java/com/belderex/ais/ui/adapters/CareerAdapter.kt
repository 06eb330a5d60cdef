package com.belderex.ais.ui.adapters

import android.widget.EditText

class CareerAdapter {

    var postEditText: EditText? = null

    var companyEditText: EditText? = null
}
