/*
 * Screen for a grant application. For a new application it loads the event's question form and
 * posts the answers; for an existing one it only attaches project, nomination and documents. The
 * presenter's callbacks fill the nomination and project lists, which the pickers read when tapped,
 * and the form, which QuestionsForm renders. Each document field uses its REQUEST_ code both to
 * ask for storage permissions and to get the picker's result, so documentFields leads a result
 * back to its field. The form's file question has its own codes, 9100 and 9101, apart from 9001 to
 * 9004, so every result can go to both handlers.
 */
package com.belderex.ais.ui.activities.application_for_grant

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.QuestionApplication
import com.belderex.ais.ui.activities.application_form.QuestionsForm
import com.belderex.ais.data.models.Application
import com.belderex.ais.ext.ui.get
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.ext.ui.chooseFromStorage
import com.belderex.ais.ext.ui.dialog
import com.belderex.ais.ext.ui.withPermissions
import com.belderex.ais.ui.adapters.ItemAdapter
import com.belderex.ais.ui.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_application_grant.*
import kotlinx.android.synthetic.main.dialog_select_region.*
import java.io.File

/** Code of passport request*/
const val REQUEST_PASSPORT = 9001
/** Code of requisites request*/
const val REQUEST_REQUISITES = 9002
/** Code of snils request*/
const val REQUEST_SNILS = 9003
/** Code of inn request*/
const val REQUEST_INN = 9004
/**
 * Asked for all at once before a document or form file is picked from storage.
 */
val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

class ApplicationGrantActivity : BaseMvpActivity<ApplicationGrantMvp.Presenter, ApplicationGrantMvp.View>(), ApplicationGrantMvp.View {

    override val layoutRes = R.layout.activity_application_grant

    override fun createPresenter(): ApplicationGrantMvp.Presenter = ApplicationGrantPresenter(application)

    // Started either for a granted event (a new application) or for an existing application.
    private val application: Application? by lazy { intent.get<Application>("application") }

    // When there is no event extra, an existing application gives its own event, so the title and
    // the form request work in both modes.
    private val event: EventInfo? by lazy { intent.get<EventInfo>("event") ?: application?.event }

    // Filled by showNominations. It stays empty until then, so a tap before it arrives opens an
    // empty dialog.
    private var nominations: List<Item> = emptyList()

    // Filled by showProjects; it is empty until the presenter delivers.
    private var projects: List<Item> = emptyList()

    // Set by showApplicationForm and posted by submit. QuestionsForm writes answers into the
    // Question objects held here, so posting this data sends the user's answers. It stays null for
    // an existing application.
    private var applicationData: ApplicationData? = null

    // Lazy, because questionsLayout only resolves once the activity's layout is inflated.
    private val questions by lazy { QuestionsForm(this, questionsLayout, REQUEST_FORM_FILE, REQUEST_FORM_PERMISSIONS) }

    // Maps each request code to the field showing that document's file name. The same code serves
    // the permission request and the picker result, so both callbacks find the field through this
    // map.
    private val documentFields by lazy {
        mapOf(
            REQUEST_PASSPORT to passportEditText,
            REQUEST_REQUISITES to requisitesEditText,
            REQUEST_SNILS to snilsEditText,
            REQUEST_INN to innEditText
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventTitleTextView.text = event?.title

        // The list is read when the field is tapped, so the dialog shows whatever the presenter
        // delivered last.
        chooseNominationEditText.setOnClickListener {
            showItemsDialog(nominations) { NominationItemSelected(it, nominations, this) }
        }
        chooseProjectEditText.setOnClickListener {
            showItemsDialog(projects) { ProjectItemSelected(it, projects, this) }
        }
        // Each document field asks for storage under its own code. If permissions must be
        // requested first, onRequestPermissionsResult resumes the pick with that code.
        documentFields.forEach { (requestCode, field) ->
            field.setOnClickListener {
                withPermissions(PERMISSIONS_STORAGE, requestCode) { chooseFromStorage(requestCode) }
            }
        }
        submitTextView.setOnClickListener { submit() }

        // Projects load in both modes. For an existing application nominations load here; for a
        // new one they load after the form arrives.
        presenter?.getProjects()
        if (application != null) {
            // An existing application only gets its project, nomination and documents attached.
            formLabelTextView.visibility = View.GONE
            presenter?.getNominations()
        } else {
            // Without an event, no form is requested and the question area stays empty.
            event?.let { presenter?.getApplicationForm(it.id) }
        }
    }

    // onSelected receives the dialog and returns the handler ItemAdapter calls on a tap, so that
    // handler can act on the dialog it lives in.
    private fun showItemsDialog(items: List<Item>, onSelected: (Dialog) -> (Item, Int) -> Unit) {
        dialog(this, R.layout.dialog_select_region) {
            this.localitiesRecyclerView.adapter = ItemAdapter().apply {
                setItems(items)
                onItemClick(onSelected(this@dialog))
            }
        }.show()
    }

    // Uses the same application check as onCreate. A new application whose form has not loaded
    // posts null.
    private fun submit() {
        if (application != null) {
            presenter?.attachGrantApplication()
        } else {
            presenter?.postApplicationForm(applicationData)
        }
    }

    override fun showNominations(nominations: List<Item>) {
        this.nominations = nominations
    }

    override fun showProjects(itemsData: ItemsData) {
        projects = itemsData.items
    }

    override fun showApplicationForm(applicationData: ApplicationData) {
        this.applicationData = applicationData
        // Every question starts with no stored answer, so a new application starts blank.
        questions.show(applicationData.questions.map { QuestionApplication(it, null) })
        // The presenter knows the event's shift only once the form has loaded.
        presenter?.getNominations()
    }

    // Errors are matched to question rows by the error's index against each row's question id tag.
    override fun showErrors(form: List<BaseInnerError<List<String>>>?) {
        questions.showErrors(form)
    }

    override fun updateFile(path: String, requestCode: Int) {
        // Shows only the file name. A request code outside documentFields is ignored.
        documentFields[requestCode]?.setText(File(path).name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing, for documents and for the form's file question alike.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Every OK result reaches both the presenter check and the form, and each acts only on its
        // own request codes.
        if (requestCode in documentFields) {
            presenter?.setFile(requestCode, data)
        }
        questions.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Storage is asked for before picking a document, under that document's request code.
        if (requestCode in documentFields && grantResults.isNotEmpty() && !grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            // Only reached when at least one result came back and none was denied.
            chooseFromStorage(requestCode)
        }
        // The form checks its own permission code and ignores the document codes.
        questions.onRequestPermissionsResult(requestCode, grantResults)
    }

    private companion object {
        /** Request codes of the form's file question and of the storage permissions it asks for. */
        const val REQUEST_FORM_FILE = 9100
        const val REQUEST_FORM_PERMISSIONS = 9101
    }
}
