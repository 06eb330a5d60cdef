/*
 * Shows projects in list_item_project rows with the name, begin and end dates and creation time.
 * Detach and edit taps send the project id to their callbacks, and PDF taps send the export URL.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.AbstractProject
import com.belderex.ais.ext.text.isNotNullOrEmpty
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.list_item_project.view.*

class ProjectsAdapter : BaseAdapter<AbstractProject>() {

    var detachItem: ((Int) -> Unit)? = null
    var editItem: ((Int) -> Unit)? = null
    var linkClicked: ((String) -> Unit)? = null

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_project

    override fun ViewHolder.bind(data: AbstractProject, position: Int, viewType: Int) {
        with(itemView) {
            tasksTextView.text = data.name
            // A null date is replaced with an empty string before it is converted, so these Utils
            // calls never receive null.
            dateImplBeginTextView.text = Utils.yearMonthDayToCommaDate(data.beginAt ?: "")
            dateImplEndTextView.text = Utils.yearMonthDayToCommaDate(data.endAt ?: "")
            dateCreatedTextView.text = Utils.createdTime(data.createdAt ?: "")
            deleteTextView.setOnClickListener {
                detachItem?.invoke(data.id)
            }
            editTextView.setOnClickListener {
                editItem?.invoke(data.id)
            }
            // The PDF action shows only when exportUrl is neither null nor empty at bind time. The
            // "" fallback below only matters if the view is tapped while hidden this way.
            pdfTextView.visibility = if (data.exportUrl.isNotNullOrEmpty()) View.VISIBLE else View.GONE
            pdfTextView.setOnClickListener {
                linkClicked?.invoke(data.exportUrl ?: "")
            }
        }
    }

}
