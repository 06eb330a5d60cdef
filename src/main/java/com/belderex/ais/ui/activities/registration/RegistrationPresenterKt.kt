package com.belderex.ais.ui.activities.registration

/**
 * Log tag taken from the presenter's canonical class name.
 */
internal val TAG = RegistrationPresenter::class.java.canonicalName
