/*
 * Builds the app's themed dialogs: pickers for a year, localities, items, shifts and statuses, a
 * dialog that attaches either a file or a link, and add/edit forms for cost entries and plan
 * items. Every builder creates a Dialog with R.style.AisDialog, sets a layout, wires listeners and
 * returns the dialog without showing it, so the caller must call show(). The list pickers pass the
 * tapped entry to a callback and then dismiss themselves. The form dialogs reject a submit while
 * any field is empty, showing a toast. Otherwise they build a model for an add callback, or, when
 * an existing model was passed in, for an edit callback together with that model's adapter
 * position.
 */
package com.belderex.ais.ext.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.belderex.ais.R
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.Plan
import com.belderex.ais.data.models.Shift
import com.belderex.ais.data.models.Smeta
import com.belderex.ais.ext.date.getDayOfMonth
import com.belderex.ais.ext.date.getFileSizeMegaBytes
import com.belderex.ais.ext.date.getMonth
import com.belderex.ais.ext.date.getYear
import com.belderex.ais.ui.adapters.ItemAdapter
import com.belderex.ais.ui.adapters.LocalityNamesAdapter
import com.belderex.ais.ui.adapters.ShiftsAdapter
import com.belderex.ais.ui.adapters.StatusAdapter
import com.belderex.ais.util.Constants
import com.belderex.ais.util.Utils

import kotlinx.android.synthetic.main.dialog_portfolio_add.addTextView
import kotlinx.android.synthetic.main.dialog_portfolio_add.arrowDownImageView
import kotlinx.android.synthetic.main.dialog_portfolio_add.closeButtonImageView
import kotlinx.android.synthetic.main.dialog_project_plan.addPlanItemLabelTextView
import kotlinx.android.synthetic.main.dialog_project_smeta.addCostLabelTextView
import kotlinx.android.synthetic.main.dialog_project_smeta.costEditText
import kotlinx.android.synthetic.main.dialog_project_smeta.denominationEditText
import kotlinx.android.synthetic.main.dialog_project_smeta.quantityEditText
import kotlinx.android.synthetic.main.dialog_project_smeta.totalTextView
import kotlinx.android.synthetic.main.dialog_select_region.localitiesRecyclerView
import kotlinx.android.synthetic.main.dialog_status_filter.crossImageView
import kotlinx.android.synthetic.main.dialog_status_filter.statusRecyclerView
import kotlinx.android.synthetic.main.dialog_year.applyTextView
import kotlinx.android.synthetic.main.dialog_year.cancelTextView
import kotlinx.android.synthetic.main.dialog_year.numberPicker1

import java.io.File
import java.util.Calendar

/**
 * Year picker spanning startYear (or the current year Y minus 50) up to Y + 50, opened on Y. For
 * example, with no startYear the range is Y-50..Y+50. The apply button reports the picked value
 * and then closes the dialog; cancel only closes it.
 */
fun initYearDialog(
    context: Context,
    startYear: Int? = null,
    onRightButtonClick: (dialog: Dialog, year: Int) -> Unit
): Dialog {

    val dialog = Dialog(context, R.style.AisDialog)

    dialog.setContentView(R.layout.dialog_year)

    val calendar = Calendar.getInstance()
    val year = calendar.getYear()

    with(dialog.numberPicker1) {
        maxValue = year + 50
        minValue = startYear ?: (year - 50)
        value = year
    }

    dialog.cancelTextView.setOnClickListener { dialog.dismiss() }
    dialog.applyTextView.setOnClickListener {

        val pickerValue = dialog.numberPicker1.value

        // The callback gets the dialog itself and runs before dismiss(), so it can still use the
        // dialog's views.
        onRightButtonClick(dialog, pickerValue)

        dialog.dismiss()
    }
    return dialog
}

/**
 * Uses the dialog_select_region layout, as the project and shift pickers do. There is no confirm
 * button: a tap on a row reports that entry and closes the dialog at once.
 */
fun initLocalityDialog(
    context: Context,
    items: List<CommonData>,
    onRightButtonClick: (commonData: CommonData) -> Unit
): Dialog {

    val dialog = Dialog(context, R.style.AisDialog)

    dialog.setContentView(R.layout.dialog_select_region)

    with(dialog.localitiesRecyclerView) {

        val adapter = LocalityNamesAdapter().apply {
            setItems(items)

            onItemClick { localityMdl, _ ->
                onRightButtonClick(localityMdl)
                dialog.dismiss()
            }
        }

        this.adapter = adapter
    }
    return dialog
}

/**
 * Same single-tap picker as initLocalityDialog, but for Item entries shown through ItemAdapter in
 * the same RecyclerView.
 */
fun initProjectsDialog(
    context: Context,
    items: List<Item>,
    onRightButtonClick: (item: Item) -> Unit
): Dialog {

    val dialog = Dialog(context, R.style.AisDialog)
    dialog.setContentView(R.layout.dialog_select_region)

    with(dialog.localitiesRecyclerView) {

        val adapter = ItemAdapter().apply {
            setItems(items)

            onItemClick { item, _ ->
                onRightButtonClick(item)
                dialog.dismiss()
            }
        }

        this.adapter = adapter
    }

    return dialog
}

/**
 * Same single-tap picker again, for Shift entries shown through ShiftsAdapter.
 */
fun initShiftsDialog(
    context: Context,
    items: List<Shift>,
    onRightButtonClick: (shift: Shift) -> Unit
): Dialog {

    val dialog = Dialog(context, R.style.AisDialog)
    dialog.setContentView(R.layout.dialog_select_region)

    with(dialog.localitiesRecyclerView) {

        val adapter = ShiftsAdapter().apply {
            setItems(items)

            onItemClick { shift, _ ->
                onRightButtonClick(shift)
                dialog.dismiss()
            }
        }

        this.adapter = adapter
    }
    return dialog
}

/**
 * Attachment dialog that opens in file mode. The arrow switches between file and link mode by
 * redrawing the content through chooseInitDialog. The add button sends either the captured file
 * path or the typed link. Neither branch of the add button dismisses the dialog.
 */
fun initAddFileLinkDialog(
    activity: Activity,
    requestCode: Int,
    permissions: Array<String>,
    addedFile: String? = null,
    onAddLinkClick: ((String) -> Unit)? = null,
    onAddFileClick: ((String) -> Unit)? = null
): Dialog {

    val dialog = Dialog(activity, R.style.AisDialog)

    dialog.setContentView(R.layout.dialog_portfolio_add)

    dialog.closeButtonImageView.setOnClickListener { dialog.dismiss() }

    // Shared by the arrow listener and the add listener, so the add button always acts on the mode
    // currently on screen.
    var isFile = true

    dialog.arrowDownImageView.setOnClickListener {

        isFile = !isFile

        dialog.chooseInitDialog(activity, isFile, requestCode, permissions, addedFile)

    }

    // Lays out file mode once before any user action; later calls come only from the arrow toggle.
    dialog.chooseInitDialog(activity, isFile, requestCode, permissions, addedFile)

    dialog.addTextView.setOnClickListener {

        if (isFile) {

            // addedFile is fixed when the dialog is built, so with a null path pressing add in
            // file mode does nothing. A file chosen afterwards cannot reach this dialog.
            addedFile?.let { onAddFileClick?.invoke(it) }

        } else {
            onAddLinkClick?.let {
                // Read at click time and passed on as typed, including an empty string; the link
                // is not validated here.
                val link = dialog.findViewById<EditText>(R.id.addLinkEditText).text.toString()
                it.invoke(link)
            }
        }

    }
    return dialog
}

/**
 * Called on every toggle, so initFile and initLink must each set every view they care about rather
 * than rely on the previous state.
 */
fun Dialog.chooseInitDialog(
        activity: Activity,
        isFile: Boolean,
        requestCode: Int,
        permissions: Array<String>,
        addedFile: String? = null
) {

    if (isFile) {
        initFile(activity, requestCode, permissions, addedFile)
    } else {
        initLink()
    }
}

/**
 * Puts the attachment dialog into file mode. A preview of the given file's name and size is shown
 * only when a path was supplied. The choose button opens storage directly if every requested
 * permission is already granted. Otherwise it asks only for the missing ones, and the result then
 * arrives at the activity under requestCode rather than opening storage here.
 */
fun Dialog.initFile(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        addedFile: String? = null
) {

    findViewById<TextView>(R.id.addLinkLabelTextView).visibility = View.GONE
    findViewById<EditText>(R.id.addLinkEditText).visibility = View.GONE
    findViewById<TextView>(R.id.addingFilesLabelTextView).visibility = View.VISIBLE
    findViewById<TextView>(R.id.chooseFileTextView).visibility = View.VISIBLE
    findViewById<TextView>(R.id.addLinkTextView).text = activity.getString(R.string.file)

    // Hidden first so that the preview stays hidden when addedFile is null, even after link mode
    // has run.
    findViewById<LinearLayout>(R.id.previewLayout).visibility = View.GONE

    addedFile?.let {

        findViewById<LinearLayout>(R.id.previewLayout).visibility = View.VISIBLE

        val f = File(it)
        // The extension keeps its leading dot and is empty for a name without one. For example,
        // "/docs/report.pdf" gives "report" and ".pdf", which are joined back as "report.pdf"
        // followed by the size.
        val extension: String = f.name.removePrefix(f.nameWithoutExtension)
        val nameWithoutExtension = f.nameWithoutExtension

        val fileSize = f.getFileSizeMegaBytes()

        findViewById<AppCompatTextView>(R.id.preview).text =
                "$nameWithoutExtension$extension $fileSize"

    }

    findViewById<TextView>(R.id.chooseFileTextView).setOnClickListener {

        // Collects only permissions not yet granted; with an empty permissions array the list
        // stays empty and storage opens straight away.
        val listPermissionsNeeded = ArrayList<String>()

        for (perm in permissions) {

            if (activity.checkPermissionCompat(perm) != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(perm)
            }
        }

        if (listPermissionsNeeded.isEmpty()) {
            activity.chooseFromStorage(requestCode)

        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    listPermissionsNeeded.toTypedArray(),
                    requestCode
            )
        }
    }
}

/**
 * Link-mode counterpart of initFile. It shows the link input and hides the file controls and
 * preview, but leaves any text already typed in addLinkEditText in place.
 */
fun Dialog.initLink() {
    findViewById<TextView>(R.id.addLinkLabelTextView).visibility = View.VISIBLE
    findViewById<EditText>(R.id.addLinkEditText).visibility = View.VISIBLE
    findViewById<TextView>(R.id.addingFilesLabelTextView).visibility = View.GONE
    findViewById<TextView>(R.id.chooseFileTextView).visibility = View.GONE
    findViewById<LinearLayout>(R.id.previewLayout).visibility = View.GONE
    findViewById<TextView>(R.id.addLinkTextView).text = context.getString(R.string.link)

}

/**
 * Cost-entry form for adding or editing. When smeta is passed, the labels switch to edit mode, the
 * fields are prefilled and the add listener is replaced by an edit listener. Cost and quantity are
 * parsed with toLong, so they must hold whole numbers within Long range once they pass the
 * emptiness check.
 */
fun Context.initExpensesDialog(
    smeta: Smeta? = null,
    onAddButtonClick: ((smeta: Smeta) -> Unit)? = null,
    onEditButtonClick: ((smeta: Smeta, pos: Int) -> Unit)? = null
): Dialog {

    val dialog = Dialog(this, R.style.AisDialog)
    dialog.setContentView(R.layout.dialog_project_smeta)

    dialog.addTextView.setOnClickListener {

        // Only emptiness is checked here; the content of the number fields is not.
        if (dialog.denominationEditText.text.isNullOrEmpty()
            || dialog.costEditText.text.isNullOrEmpty()
            || dialog.quantityEditText.text.isNullOrEmpty()
        ) {

            toast(R.string.necessary_to_fill_all_fields)

            // Returning early keeps the dialog open so the user can complete the fields.
            return@setOnClickListener
        }

        // With no add callback the form still closes after passing validation.
        onAddButtonClick?.let {

            val denomination = dialog.denominationEditText.text.toString()
            val cost = dialog.costEditText.text.toString()
                    .toLong()
            val quantity = dialog.quantityEditText.text.toString()
                    .toLong()

            val smeta = Smeta(
                    title = denomination,
                    cost = cost,
                    quantity = quantity
            )

            it.invoke(smeta)
        }

        dialog.dismiss()
    }

    // Each edit to quantity or cost recomputes the total, so the total label tracks both fields as
    // they change.
    dialog.quantityEditText.addTextChangedListener(object : TextWatcher {

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun afterTextChanged(s: Editable?) {
            dialog.calculateTotal()
        }
    })

    dialog.costEditText.addTextChangedListener(object : TextWatcher {

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun afterTextChanged(s: Editable?) {
            dialog.calculateTotal()
        }
    })

    dialog.closeButtonImageView.setOnClickListener { dialog.dismiss() }

    // The watchers are registered above, so the setText calls below fire them and the existing
    // total appears as soon as the dialog opens.
    smeta?.let {

        dialog.addCostLabelTextView.setText(R.string.edit_cost_item)
        dialog.addTextView.setText(R.string.edit)
        dialog.denominationEditText.setText(smeta.title)
        dialog.costEditText.setText(smeta.cost.toString())
        dialog.quantityEditText.setText(smeta.quantity.toString())
        // setOnClickListener replaces the add listener set earlier, so in edit mode only
        // onEditButtonClick can be called.
        dialog.addTextView.setOnClickListener {

            if (dialog.denominationEditText.text.isNullOrEmpty()
                || dialog.costEditText.text.isNullOrEmpty()
                || dialog.quantityEditText.text.isNullOrEmpty()
            ) {

                toast(R.string.necessary_to_fill_all_fields)

                return@setOnClickListener
            }

            onEditButtonClick?.let {

                val denomination = dialog.denominationEditText.text.toString()
                val cost = dialog.costEditText.text.toString()
                        .toLong()
                val quantity = dialog.quantityEditText.text.toString()
                        .toLong()

                // The id is carried over from the edited entry. The position is not stored in the
                // new Smeta but is passed to the callback separately.
                val newSmeta = Smeta(
                        title = denomination,
                        cost = cost,
                        quantity = quantity,
                        id = smeta.id
                )

                // Edit mode requires smeta.adapterPosition to be set, since it is unwrapped with
                // !! below.
                val position = smeta.adapterPosition

                it.invoke(newSmeta, position!!)

            }

            dialog.dismiss()
        }
    }


    return dialog
}

/**
 * Multiplies cost by quantity, counting an empty or unparsable field as 0, and shows the result
 * through the R.string.format_rub pattern. For example, cost 150 and quantity 3 give 450; an empty
 * quantity gives 0.
 */
fun Dialog.calculateTotal() {
    val totalString = String.format(
            context.getString(
                    R.string.format_rub,
                    (this.costEditText.text.toString().toLongOrNull() ?: 0) * (this.quantityEditText.text.toString().toLongOrNull() ?: 0)
            )
    )
    this.totalTextView.text = totalString
}

/**
 * Plan-item form with the same add/edit structure as initExpensesDialog. It is an Activity
 * extension because the date fields open showDateReleaseDialog. Dates are written and parsed back
 * with the same Constants.DATE_FORMAT_COMMA_SHORT pattern, so both directions must keep using that
 * pattern.
 */
fun Activity.initDialogProjectPlan(
    plan: Plan? = null,
    onAddButtonClick: ((plan: Plan) -> Unit)? = null,
    onEditButtonClick: ((plan: Plan, pos: Int) -> Unit)? = null
): Dialog {

    val dialog = Dialog(this, R.style.AisDialog)
    dialog.setContentView(R.layout.dialog_project_plan)

    dialog.addTextView.setOnClickListener {

        val task = dialog.findViewById<EditText>(R.id.taskEditText).text
        val method = dialog.findViewById<EditText>(R.id.methodEditText).text
        val performanceIndicator = dialog.findViewById<EditText>(R.id.performanceEditText).text
        val implementationBegin = dialog.findViewById<EditText>(R.id.implementationBeginEditText).text
        val implementationEnd = dialog.findViewById<EditText>(R.id.implementationEndEditText).text

        if (task.isNullOrEmpty() ||
            method.isNullOrEmpty() ||
            performanceIndicator.isNullOrEmpty() ||
            implementationBegin.isNullOrEmpty() ||
            implementationEnd.isNullOrEmpty()) {

            toast(R.string.necessary_to_fill_all_fields)

            return@setOnClickListener
        }

        // Unlike the expense form, both plan add and plan edit build the model from the field text
        // at click time.
        onAddButtonClick?.invoke(
            Plan(
                task = dialog.findViewById<EditText>(R.id.taskEditText).text.toString(),
                method = dialog.findViewById<EditText>(R.id.methodEditText).text.toString(),
                performanceIndicators = dialog.findViewById<EditText>(R.id.performanceEditText).text.toString(),
                startDate = Utils.getCalendarTime(
                    dialog.findViewById<EditText>(R.id.implementationBeginEditText).text.toString(),
                    Constants.DATE_FORMAT_COMMA_SHORT
                ),
                endDate = Utils.getCalendarTime(
                    dialog.findViewById<EditText>(R.id.implementationEndEditText).text.toString(),
                    Constants.DATE_FORMAT_COMMA_SHORT
                )
            )
        )
        dialog.dismiss()
    }

    // Tapping a date field opens a date picker that writes the chosen date back into that same
    // field.
    dialog.findViewById<EditText>(R.id.implementationBeginEditText).setOnClickListener {
        this.showDateReleaseDialog(dialog.findViewById<EditText>(R.id.implementationBeginEditText))
    }

    dialog.findViewById<EditText>(R.id.implementationEndEditText).setOnClickListener {
        this.showDateReleaseDialog(dialog.findViewById<EditText>(R.id.implementationEndEditText))
    }

    dialog.closeButtonImageView.setOnClickListener { dialog.dismiss() }

    plan?.let {

        dialog.addPlanItemLabelTextView.setText(R.string.edit_plan_item)
        dialog.addTextView.setText(R.string.edit)
        dialog.findViewById<EditText>(R.id.taskEditText).setText(it.task)
        dialog.findViewById<EditText>(R.id.methodEditText).setText(it.method)
        dialog.findViewById<EditText>(R.id.performanceEditText).setText(it.performanceIndicators)
        
        // Formatted with the same pattern used by Utils.getCalendarTime on save, so an unchanged
        // date round-trips.
        dialog.findViewById<EditText>(R.id.implementationBeginEditText).setText(
            Constants.DATE_FORMAT_COMMA_SHORT.format(plan.startDate.time)
        )
        dialog.findViewById<EditText>(R.id.implementationEndEditText).setText(
            Constants.DATE_FORMAT_COMMA_SHORT.format(plan.endDate.time)
        )

        // Replaces the add listener. It keeps plan.id and requires plan.adapterPosition to be
        // non-null, since that value is unwrapped with !!.
        dialog.addTextView.setOnClickListener {

            val task = dialog.findViewById<EditText>(R.id.taskEditText).text
            val method = dialog.findViewById<EditText>(R.id.methodEditText).text
            val performanceIndicator = dialog.findViewById<EditText>(R.id.performanceEditText).text
            val implementationBegin = dialog.findViewById<EditText>(R.id.implementationBeginEditText).text
            val implementationEnd = dialog.findViewById<EditText>(R.id.implementationEndEditText).text

            if (task.isNullOrEmpty() ||
                method.isNullOrEmpty() ||
                performanceIndicator.isNullOrEmpty() ||
                implementationBegin.isNullOrEmpty() ||
                implementationEnd.isNullOrEmpty()) {

                toast(R.string.necessary_to_fill_all_fields)

                return@setOnClickListener
            }

            onEditButtonClick?.invoke(
                Plan(
                    task = dialog.findViewById<EditText>(R.id.taskEditText).text.toString(),
                    method = dialog.findViewById<EditText>(R.id.methodEditText).text.toString(),
                    performanceIndicators = dialog.findViewById<EditText>(R.id.performanceEditText).text.toString(),
                    startDate = Utils.getCalendarTime(
                        dialog.findViewById<EditText>(R.id.implementationBeginEditText).text.toString(),
                        Constants.DATE_FORMAT_COMMA_SHORT
                    ),
                    endDate = Utils.getCalendarTime(
                        dialog.findViewById<EditText>(R.id.implementationEndEditText).text.toString(),
                        Constants.DATE_FORMAT_COMMA_SHORT
                    ),
                        id = plan.id
                ),
                plan.adapterPosition!!
            )
            dialog.dismiss()
        }
    }

    return dialog
}

/**
 * Opens a DatePickerDialog starting on today, not on the date already in the field. On
 * confirmation it writes the picked date into editTextToShow using
 * Constants.DATE_FORMAT_COMMA_SHORT.
 */
fun Activity.showDateReleaseDialog(editTextToShow: EditText) {

    val calendar = Calendar.getInstance()

    // set(year, month, day) changes only the date fields, so selectedCalendar keeps the current
    // time of day. The picker's month is zero-based, as Calendar.set expects, so it is passed
    // straight through.
    val onDateSet = DatePickerDialog.OnDateSetListener { _, year, month, day ->

        val selectedCalendar = Calendar.getInstance().apply {

            set(year, month, day)
        }
        editTextToShow.setText(Constants.DATE_FORMAT_COMMA_SHORT.format(selectedCalendar.time))
    }

    val year = calendar.getYear()
    val month = calendar.getMonth()
    val day = calendar.getDayOfMonth()

    DatePickerDialog(
            this,
            onDateSet,
            year,
            month,
            day
    ).show()
}

/**
 * General builder: applies the themed style and the given layout, then runs init on the dialog.
 * init runs after setContentView, so it can already find views in layoutRes.
 */
fun dialog(
    context: Context,
    layoutRes: Int,
    init: Dialog.() -> Unit = {}
): Dialog {

    val dialog = Dialog(context, R.style.AisDialog)
    dialog.setContentView(layoutRes)

    init.invoke(dialog)

    return dialog
}

/**
 * Status filter list: tapping a status reports it and closes the dialog, while the cross closes it
 * with no selection.
 */
fun initStatusDialog(
    activity: FragmentActivity,
    items: List<ApplicationStatusKey>,
    onItemClick: (item: ApplicationStatusKey) -> Unit
): Dialog {

    val dialog = Dialog(activity, R.style.AisDialog)
    dialog.setContentView(R.layout.dialog_status_filter)

    with(dialog.statusRecyclerView) {

        val adapter = StatusAdapter().apply {
            setItems(items)
            onItemClick { item, _ ->
                onItemClick(item)
                dialog.dismiss()
            }
        }

        this.adapter = adapter
    }

    dialog.crossImageView.setOnClickListener { dialog.dismiss() }

    return dialog
}
