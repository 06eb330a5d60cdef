/*
 * Shows a list of applications that the user can filter by date range and by status, passing each
 * choice to the presenter. The presenter sends results back through showApplications, which
 * rebuilds the adapter and routes row actions to the navigator or the presenter. The chosen range
 * is kept in fields, so a later tap on the date filter offers to clear or change it.
 */
package com.belderex.ais.ui.fragments.applications

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aminography.primecalendar.PrimeCalendar
import com.aminography.primecalendar.common.CalendarFactory
import com.aminography.primecalendar.common.CalendarType
import com.aminography.primedatepicker.PickType
import com.aminography.primedatepicker.fragment.PrimeDatePickerBottomSheet
import com.belderex.ais.R
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationStatusKey
import com.belderex.ais.data.models.Item
import com.belderex.ais.ui.adapters.ApplicationsAdapter
import com.belderex.ais.ui.adapters.ItemAdapter
import com.belderex.ais.ui.adapters.StatusAdapter
import com.belderex.ais.ui.base.BaseMvpFragment
import com.belderex.ais.util.Constants

class ApplicationsFragment :
        BaseMvpFragment<ApplicationsMvp.Presenter, ApplicationsMvp.View>(),
        ApplicationsMvp.View {

    /**
     * Start and end of the current date filter. When both are null, no date filter is set and the
     * picker opens directly.
     */
    private var selectedStartDay: PrimeCalendar? = null

    private var selectedEndDay: PrimeCalendar? = null

    /**
     * Created with the fragment and attached by the base class in onViewCreated, before the
     * listeners below are set.
     */
    override val presenter: ApplicationsMvp.Presenter = ApplicationsPresenter()
    override val layout: Int = R.layout.fragment_applications
    override val mvpView: ApplicationsMvp.View = this

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.dateFilterTextView).setOnClickListener {
            showDatePicker()
        }

        requireView().findViewById<TextView>(R.id.statusFilterTextView).text =
                resources.getString(R.string.all_applications)

        requireView().findViewById<TextView>(R.id.statusFilterTextView).setOnClickListener {
            showStatusPicker()
        }
    }

    /**
     * Display date picker for filtering applications by date range
     * */
    private fun showDatePicker() {
        val calendar = CalendarFactory.newInstance(CalendarType.CIVIL)
        // Opens in range mode with no date limits and preselects the last chosen range, if there
        // is one, so a change starts from it.
        val datePicker = PrimeDatePickerBottomSheet.newInstance(
                primeCalendar = calendar,
                minDateInTimeMillis = null,
                maxDateInTimeMillis = null,
                pickType = PickType.RANGE_START,
                startValue = null,
                selectedStartDay,
                selectedEndDay,
                fontsAssetPath = "fonts/geometria.ttf"
        )
        datePicker.setOnDateSetListener(object : PrimeDatePickerBottomSheet.OnDayPickedListener {
            override fun onSingleDayPicked(singleDay: PrimeCalendar) {
                // not implemented.
            }

            // Saves the range, shows it as "start - end" in the short date format and asks the
            // presenter to filter by it.
            override fun onRangeDaysPicked(startDay: PrimeCalendar, endDay: PrimeCalendar) {
                selectedStartDay = startDay
                selectedEndDay = endDay

                requireView().findViewById<TextView>(R.id.dateFilterTextView).text =
                        Constants.DATE_FORMAT_SHORT.format(startDay.time) + " - " +
                                Constants.DATE_FORMAT_SHORT.format(endDay.time)

                presenter.filterByDate(startDay.time, endDay.time)
            }
        })

        // With no range chosen, the picker opens directly. Otherwise a small dialog lets the user
        // clear the filter (item 1) or reopen the picker already built above (item 2).
        if (selectedStartDay == null && selectedEndDay == null) {
            datePicker.show(activity?.supportFragmentManager)
        } else {
            val context = requireContext()
            val items = listOf(
                Item(1, "Очистить фильтр", ""),
                Item(2, "Выбрать дату", "")
            )

            val dialog = Dialog(context, R.style.AisDialog)
            dialog.setContentView(R.layout.dialog_select_region)

            val recyclerView = dialog.findViewById<RecyclerView>(R.id.localitiesRecyclerView)
            val adapter = ItemAdapter()

            adapter.setItems(items)
            adapter.onItemClick { item, _ ->
                when (item.id) {
                    1 -> {
                        // Called with no arguments, so both dates default to null, which is how
                        // the fragment drops the date filter.
                        presenter.filterByDate()
                        selectedStartDay = null
                        selectedEndDay = null

                        requireView().findViewById<TextView>(R.id.dateFilterTextView).setText(R.string.choose_date)
                    }
                    2 -> {
                        datePicker.show(activity?.supportFragmentManager)
                    }
                }
                // Either choice closes the dialog, including item 2 after the picker has been
                // shown.
                dialog.dismiss()
            }
            recyclerView.adapter = adapter
            dialog.show()
        }
    }

    /**
     * Display status picker for filtering applications by status
     * */
    private fun showStatusPicker() {
        // Offers every status key in its declaration order.
        val status = ApplicationStatusKey.values().toList()

        val dialog = Dialog(requireActivity(), R.style.AisDialog)
        dialog.setContentView(R.layout.dialog_status_filter)

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.statusRecyclerView)

        val adapter = StatusAdapter()

        adapter.setItems(status)
        // Picking a status filters by it and copies its title into the status label.
        adapter.onItemClick { item, _ ->
            presenter.filterByStatus(item)
            changeStatusFilterText(item.title)

            dialog.dismiss()
        }

        recyclerView.adapter = adapter
        dialog.findViewById<ImageView>(R.id.closeImgBtn).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun showApplications(items: List<Application>) {
        // A new adapter is built on every call and replaces the previous one, so the callbacks are
        // wired again each time.
        val adapter = ApplicationsAdapter()

        adapter.onEditClicked = {
            navigator.showApplicationFormApplies(it)
        }
        // Cancel and confirm pass an Int id straight to the presenter, while edit and grant open
        // other screens through the navigator.
        adapter.detachItem = {
            presenter.cancelApplication(it)
        }
        adapter.applicationGrant = {
            navigator.showNewGrantView(it)
        }
        adapter.onConfirmClicked = {
            presenter.confirmApplication(it)
        }

        adapter.setItems(items)

        val rv = requireView().findViewById<RecyclerView>(R.id.applicationsRecyclerView)
        rv.adapter = adapter
    }

    override fun changeStatusFilterText(text: String) {
        // Uses requireView, so calling it when the fragment has no view throws
        // IllegalStateException.
        requireView().findViewById<TextView>(R.id.statusFilterTextView).text = text
    }
}
