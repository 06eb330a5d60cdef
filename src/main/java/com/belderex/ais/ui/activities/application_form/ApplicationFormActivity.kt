/*
 * Shows the application form for one event and posts the answers through the presenter. The intent
 * picks one of two modes. For a new application, picking a shift fills shiftEditText, and that
 * text change loads the shift's form. For an existing application, the shift is fixed and the
 * saved answers are loaded by the application's id. Form data arriving in showQuestions is kept in
 * applicationData and sent back when the apply button is pressed, while file picking, permission
 * results and field errors are handed to QuestionsForm.
 */
package com.belderex.ais.ui.activities.application_form

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.ApplicationDataApplies
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.QuestionApplication
import com.belderex.ais.ext.text.afterTextChangedQuick
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ui.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_application_form.*

internal val PERMISSIONS_STORAGE = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Request codes given to QuestionsForm, which matches them in the forwarded onActivityResult and
 * onRequestPermissionsResult calls.
 */
private const val REQUEST_FILE = 301
private const val REQUEST_PERMISSIONS_FILE = 302

class ApplicationFormActivity : BaseMvpActivity<ApplicationFormMvp.Presenter, ApplicationFormMvp.View>(), ApplicationFormMvp.View {

    override val layoutRes = R.layout.activity_application_form

    override fun createPresenter(): ApplicationFormMvp.Presenter = ApplicationFormPresenter()

    /**
     * Not private, so the dialog listeners can read and change shift and trendId on it; the !!
     * throws if the intent carries no event.
     */
    val event: EventInfo by lazy { intent.get<EventInfo>("event")!! }

    private val fromApplies by lazy { intent.get<Boolean>("fromApplies") ?: false }

    private val application by lazy { intent.get<Application>("application") }

    private var applicationData: ApplicationData? = null

    private var loadedShiftId: Int? = null

    /**
     * Lazy so that questionsLinearLayout is looked up at first use, after the layout is in place,
     * not while the activity is being constructed.
     */
    private val questions by lazy { QuestionsForm(this, questionsLinearLayout, REQUEST_FILE, REQUEST_PERMISSIONS_FILE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventTitleTextView.text = event.title

        if (fromApplies) {
            // The locality dialog reads its trends from event.shift, so the saved application's
            // shift has to be copied here first.
            event.shift = application?.shift
            shiftEditText.setText(application?.shift?.name)
            shiftEditText.isEnabled = false
            localityEditText.setOnClickListener(AppliesLocalitiesDialogClickListener(this))
            applyFormTextView.setText(R.string.save_application)
            applyFormTextView.isEnabled = true
            // When the intent has no application, no form is requested.
            application?.let { presenter?.getApplicationFormFromApplies(it.id) }
        } else {
            shiftEditText.setOnClickListener(ShiftsDialogClickListener(this))
            localityEditText.setOnClickListener(LocalitiesDialogClickListener(this))
            // ShiftsDialogClickListener sets event.shift before writing the name, so this callback
            // already sees the new shift.
            shiftEditText.afterTextChangedQuick { onShiftChosen() }
        }

        applyFormTextView.setOnClickListener {
            presenter?.postApplicationForm(event, applicationData, fromApplies, application)
        }
    }

    /** A new shift has its own form and trends, so the trend and the answers start again. */
    private fun onShiftChosen() {
        val shift = event.shift ?: return
        // Picking the shift whose form is already loaded leaves the trend and the answers as they
        // are.
        if (shift.id == loadedShiftId) return
        loadedShiftId = shift.id
        event.trendId = null
        localityEditText.setText("")
        presenter?.getApplicationForm(event.id, shift.id)
    }

    override fun showApplicationForm(applicationData: ApplicationData) {
        showQuestions(applicationData, applicationData.questions.map { QuestionApplication(it, null) })
    }

    override fun showApplicationFormApplies(applicationData: ApplicationDataApplies) {
        // Rebuilds plain form data from the saved questions, so posting works the same in both
        // modes, while the saved answers go to the form to be prefilled.
        val data = ApplicationData(applicationData.has_trends, ArrayList(applicationData.questions.map { it.question }))
        showQuestions(data, applicationData.questions)
    }

    private fun showQuestions(data: ApplicationData, questions: List<QuestionApplication>) {
        applicationData = data
        // A null has_trends counts as false, which hides the locality picker.
        val hasTrends = data.has_trends == true
        trendLabelTextView.visibility = if (hasTrends) View.VISIBLE else View.GONE
        localityEditText.visibility = if (hasTrends) View.VISIBLE else View.GONE

        this.questions.show(questions)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        questions.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        questions.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSuccessfulView(application: Application) {
        viewNavigator.closeView()
    }

    override fun showErrors(form: List<BaseInnerError<List<String>>>?) {
        questions.showErrors(form)
    }
}
