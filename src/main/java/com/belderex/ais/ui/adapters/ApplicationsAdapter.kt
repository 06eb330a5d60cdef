/*
 * Lists applications, each row showing the event's dates, city and title, the shift name, the
 * apply date and a status badge tinted with the status colour. Rejected and recalled applications
 * are greyed out. Four actions appear according to the item's can-flags, and their taps go to
 * optional callbacks: cancel and confirm pass only the application id, while grant and edit pass
 * the whole item.
 */
package com.belderex.ais.ui.adapters

import android.content.res.ColorStateList
import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.ext.ui.getColorCompat
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Constants
import kotlinx.android.synthetic.main.list_item_application.view.*
import java.text.SimpleDateFormat

class ApplicationsAdapter : BaseAdapter<Application>() {

    var applicationGrant: ((Application) -> Unit)? = null

    var onConfirmClicked: ((Int) -> Unit)? = null

    var onEditClicked: ((Application) -> Unit)? = null

    var detachItem: ((Int) -> Unit)? = null

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.list_item_application
    }

    @Suppress("SetTextI18n")
    override fun ViewHolder.bind(item: Application, position: Int, viewType: Int) {
        itemView.apply {
            // A null event or missing time leaves the field blank.
            startDateTextView.text = item.event?.eventStart?.let { Constants.DATE_FORMAT_SHORT.format(it.time) }
            endDateTextView.text = item.event?.eventFinish?.let { Constants.DATE_FORMAT_SHORT.format(it.time) }
            // createdAt must not be null here, or the !! throws while binding; a value starting
            // year-month-day is shown as day.month.two-digit year.
            applyDateTextView.text = resources.getString(R.string.applied, formatDate(item.createdAt!!, "dd.MM.yy"))
            statusTextView.text = item.status.title
            cityTextView.text = item.event?.city?.name
            titleTextView.text = item.event?.title
            smenaTextView.text = item.shift?.name

            statusTextView.backgroundTintList =
                ColorStateList.valueOf(resources.getColorCompat(item.status.colorResId))

            // Views are recycled, so other statuses set the layout's colours back.
            if (item.status == ApplicationStatusKey.REJECTED || item.status == ApplicationStatusKey.RECALL) {
                val gray = resources.getColorCompat(R.color.silver_chalice)
                startDateTextView.setTextColor(gray)
                endDateTextView.setTextColor(gray)
                cityTextView.setTextColor(gray)
                titleTextView.setTextColor(gray)
                smenaTextView.setTextColor(gray)
                smenaLabelTextView.setTextColor(gray)
            } else {
                val primary = resources.getColorCompat(R.color.text_primary)
                val secondary = resources.getColorCompat(R.color.text_secondary)
                startDateTextView.setTextColor(primary)
                endDateTextView.setTextColor(primary)
                cityTextView.setTextColor(secondary)
                titleTextView.setTextColor(primary)
                smenaTextView.setTextColor(primary)
                smenaLabelTextView.setTextColor(secondary)
            }

            // Each flag sets visibility both ways, so a recycled row never keeps a button from an
            // earlier item.
            applicationTextView.visibility = if (item.canAddProject) View.VISIBLE else View.GONE
            confirmTextView.visibility = if (item.canConfirm) View.VISIBLE else View.GONE
            editTextView.visibility = if (item.canEdit) View.VISIBLE else View.GONE
            cancelTextView.visibility = if (item.canCancel) View.VISIBLE else View.GONE

            // Listeners are replaced on every bind so that a recycled row reports its current item
            // and not an earlier one.
            cancelTextView.setOnClickListener {
                detachItem?.invoke(item.id)
            }
            confirmTextView.setOnClickListener {
                onConfirmClicked?.invoke(item.id)
            }
            applicationTextView.setOnClickListener {
                applicationGrant?.invoke(item)
            }
            editTextView.setOnClickListener {
                onEditClicked?.invoke(item)
            }
        }
    }

    /**
     * Parses the leading year-month-day part of date and reformats it with formatPattern. Both
     * formatters use the default locale and time zone, and text that does not start in that form
     * makes parse throw ParseException.
     */
    private fun formatDate(date: String, formatPattern: String): String {
        val sdfIn = SimpleDateFormat("yyyy-MM-dd")
        return SimpleDateFormat(formatPattern).format(sdfIn.parse(date))
    }

}
