/*
 * Draws an education history as a vertical timeline in which each row has a marker circle and a
 * connecting divider. The first row is highlighted, and the last row's divider is hidden so the
 * line ends at the final entry.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belderex.ais.R
import com.belderex.ais.data.models.Education
import com.belderex.ais.ui.base.BaseAdapter

class TreeAdapter : BaseAdapter<Education>() {

    override fun getLayoutRes(viewType: Int) = R.layout.list_item_tree

    override fun ViewHolder.bind(education: Education, position: Int, viewType: Int) =
        with(itemView) {
            // Row 0 gets the filled circle and the yellow divider; every other row is gray.
            if (position == 0) {
                findViewById<ImageView>(R.id.circleImageView).setImageResource(R.drawable.ic_circle)
                findViewById<View>(R.id.dividerVertical)
                    .setBackgroundResource(R.color.yellow_sea)
            } else {
                findViewById<ImageView>(R.id.circleImageView)
                    .setImageResource(R.drawable.ic_circle_gray)
                findViewById<View>(R.id.dividerVertical)
                    .setBackgroundResource(R.color.light_gray)
            }

            // The vertical divider is hidden on the last row only.
            findViewById<View>(R.id.dividerVertical).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

            // A null institute sets the description text to null, which leaves it blank.
            findViewById<TextView>(R.id.descriptionTextView).text = education.institute?.name
            findViewById<TextView>(R.id.titleTextView).text = education.specialization
            findViewById<TextView>(R.id.endDateTextView).text = education.yearEnd.toString()
        }
}
