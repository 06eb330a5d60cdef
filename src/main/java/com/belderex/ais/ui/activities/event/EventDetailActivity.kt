/*
 * Shows the details of a single event. onCreate asks the presenter for the event whose id is in
 * the "eventId" intent extra. The presenter's reply arrives in showEventDetailInfo, which fills
 * the image, texts and date range and wires up the take-part button. Meanwhile, an app bar offset
 * listener slides the date block sideways as the toolbar collapses.
 */
package com.belderex.ais.ui.activities.event

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.belderex.ais.R
import com.belderex.ais.data.models.ActionType
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.ext.ui.get
import com.belderex.ais.ext.ui.load
import com.belderex.ais.ui.base.BaseMvpActivity
import com.belderex.ais.util.Utils
import kotlinx.android.synthetic.main.activity_event_detail.*
import kotlin.math.abs
import kotlin.math.roundToInt

class EventDetailActivity : BaseMvpActivity<EventDetailMvp.Presenter, EventDetailMvp.View>(), EventDetailMvp.View {
    override fun createPresenter(): EventDetailMvp.Presenter = EventDetailPresenter()
    override val layoutRes: Int = R.layout.activity_event_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val layoutParams = dateConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
            // When the toolbar is fully collapsed, ratio is 1 and the margin is the whole
            // maxOffset. When it is fully expanded, verticalOffset is 0, so ratio is positive
            // infinity as a float and defaultOffset is used.
            val maxOffset = resources.getDimensionPixelSize(R.dimen.padding_mega_big_x) + resources.getDimensionPixelSize(R.dimen.padding_default_1_5)
            val defaultOffset = resources.getDimensionPixelSize(R.dimen.padding_default_1_5)
            val h = collapsing.measuredHeight.toFloat()
            // Shift the date block by how far the toolbar has collapsed
            val ratio = h / abs(verticalOffset)
            // 1/ratio is the collapsed fraction. With h=300 and offset -150, ratio is 2 and the
            // margin is half of maxOffset. Until a third has collapsed, the margin stays at
            // defaultOffset.
            val offset = if (ratio < 3) (maxOffset * (100f / ratio / 100f)).roundToInt() else defaultOffset
            layoutParams.marginStart = offset

            // Each offset change posts its own update of the date block, which is applied 250 ms
            // later. The margin has already been written into this same params object.
            appBarLayout.postDelayed({
                dateConstraintLayout.layoutParams = layoutParams
            }, 250)
        }

        // If the extra yields null, nothing is requested and the views keep whatever the layout
        // gives them.
        intent.get<Int>("eventId")?.let {
            presenter?.getEventDetailInfo(it)
        }
    }

    override fun showEventDetailInfo(eventInfo: EventInfo) {
        eventImageView.load(eventInfo.image)
        titleTextView.text = eventInfo.title
        mainDescriptionTextView.text = Utils.fromHtml(eventInfo.text)

        // The result is a type plus a pair of start and end texts. For a single-day event, only
        // the start text is shown, and the end view is made invisible, so it still keeps its
        // space.
        val (type, pair) = Utils.getStartEndDate(eventInfo.eventStart, eventInfo.eventFinish)
        val (startDateText, endDateText) = pair
        if (type == ActionType.SINGLE_DAY) {
            startDateTextView.text = startDateText
            endDateTextView.visibility = View.INVISIBLE
        } else {
            startDateTextView.text = startDateText
            endDateTextView.text = endDateText
        }

        cityTextView.text = eventInfo.city.name
        organizersTextView.text = eventInfo.organizer
        venueTextView.text = eventInfo.city.name
        // A granted event opens the new-grant screen; any other event opens the application form
        // with withShift set.
        takePartTextView.setOnClickListener {
            if (eventInfo.isGranted) {
                viewNavigator?.showNewGrantView(eventInfo)
            } else {
                viewNavigator?.showApplicationForm(eventInfo, withShift = true)
            }
        }
    }
}
