/*
 * Shows the server's per-field error messages under the registration fields and hides them again.
 * Both functions walk the same map from label id to field, so adding a field there covers showing
 * and clearing at once. findViewById returns null for ids the current layout lacks, and those are
 * skipped.
 */
package com.belderex.ais.ui.activities.registration

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.MessageError

/**
 * The server's field errors under the fields of both registration layouts (a layout may lack some).
 */
private fun MessageError.byErrorView(): Map<Int, List<String>?> = mapOf(
        R.id.imgErrorTextView to img,
        R.id.citizenErrorTextView to citizen,
        R.id.surnameErrorTextView to surname,
        R.id.nameErrorTextView to firstname,
        R.id.sexErrorTextView to sex,
        R.id.birthdayErrorTextView to birthdayDt,
        R.id.phoneErrorTextView to phoneNum,
        R.id.emailErrorTextView to email,
        R.id.passwordErrorTextView to password,
        R.id.agreeWithRulesErrorTextView to agree,
        R.id.agreeWithProcessingOfPersonalDataErrorTextView to personalAgree,
        R.id.vkErrorTextView to vkError,
        R.id.facebookErrorTextView to facebookError,
        R.id.areaErrorTextView to (area ?: countries),
        R.id.regionErrorTextView to region,
        R.id.localityErrorTextView to city,
        R.id.streetErrorTextView to street,
        R.id.houseErrorTextView to house,
        R.id.indexErrorTextView to index,
        R.id.seriesErrorTextView to passportSer,
        R.id.numberErrorTextView to passportNum,
        R.id.unitCodeErrorTextView to passportKod,
        R.id.issuedByErrorTextView to passportGiveWho,
        R.id.whenIssuedErrorTextView to passportGiveDate,
        R.id.placeOfBirthErrorTextView to placeBirth,
        R.id.localitySecondErrorTextView to passportCity,
        R.id.streetSecondErrorTextView to passportStreet,
        R.id.houseSecondErrorTextView to passportHouse)

/**
 * Shows only the first message for each field. Fields with a null or empty list leave their label
 * untouched, and no label is hidden here, so stale errors stay until clearFieldErrors runs.
 */
internal fun Activity.showFieldErrors(errors: MessageError) {
    errors.byErrorView().forEach { (id, messages) ->
        val message = messages?.firstOrNull() ?: return@forEach
        findViewById<TextView>(id)?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }
}

internal fun Activity.clearFieldErrors() {
    // An empty MessageError is built only for the map's keys; its values are never read.
    MessageError().byErrorView().keys.forEach { findViewById<TextView>(it)?.visibility = View.GONE }
}
