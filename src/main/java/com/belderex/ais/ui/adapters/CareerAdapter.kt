package com.belderex.ais.ui.adapters

import android.widget.EditText
import com.belderex.ais.R
import com.belderex.ais.data.models.Job
import com.belderex.ais.ext.text.string
import com.belderex.ais.ui.base.BaseAdapter

/**
 * The career page of the profile editing: one row with the company and the position of a Job.
 */
class CareerAdapter : BaseAdapter<Job>() {

    /**
     * Each setup call overwrites this and companyEditText, so they hold the fields of the most
     * recently created holder.
     */
    var postEditText: EditText? = null

    var companyEditText: EditText? = null

    override fun getLayoutRes(viewType: Int): Int = R.layout.list_item_career

    override fun ViewHolder.setup(viewType: Int) {
        postEditText = itemView.findViewById(R.id.postEditText)
        companyEditText = itemView.findViewById(R.id.companyEditText)
    }

    override fun ViewHolder.bind(item: Job, position: Int, viewType: Int) {
        // A null position or company name shows as an empty field.
        itemView.findViewById<EditText>(R.id.postEditText).string = item.position.orEmpty()
        itemView.findViewById<EditText>(R.id.companyEditText).string = item.companyName.orEmpty()
    }
}
