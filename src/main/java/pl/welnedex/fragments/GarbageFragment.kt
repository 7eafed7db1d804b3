/*
 * Shows a waste-collection calendar built from data that GarbageViewModel publishes after loadData
 * passes it the app cache directory. The fragment observes the view model's LiveData. On success
 * it turns every date of every garbage entry into an icon marker, limits the calendar to the view
 * model's date range, wires day taps to a dialog listing that day's types, and then opens any
 * dialog a notification asked for. On error it hides the calendar and offers a retry snackbar. A
 * notification date arrives once through the arguments and waits in two fields until the first
 * successful load. Two bottom buttons show the chosen region and type settings, and a legend of
 * icons.
 */
package pl.welnedex.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_garbage.view.*
import pl.welnedex.GARBAGE_FROM_NOTIFICATION_DATE_KEY
import pl.welnedex.R
import pl.welnedex.data.ArrayAdapterWithIcon
import pl.welnedex.data.DataManager
import pl.welnedex.data.GarbageLegend
import pl.welnedex.viewmodel.GarbageNotificationType
import pl.welnedex.viewmodel.GarbageViewModel
import pl.welnedex.viewmodel.Status

class GarbageFragment : Fragment() {

    /**
     * Kept so that onDestroyView can dismiss a retry snackbar that would otherwise outlive the
     * view.
     */
    private var snackbar: Snackbar? = null
    private lateinit var garbageViewModel: GarbageViewModel
    /**
     * Set together from the arguments and consumed by openDialogFromNotification; garbageDate
     * holds the date as dd.MM.yyyy text.
     */
    private var shouldOpenFromNotification = false
    private var garbageDate: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_garbage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // region Notification opener
        arguments?.let {
            if (it.containsKey(GARBAGE_FROM_NOTIFICATION_DATE_KEY)) {
                shouldOpenFromNotification = true
                garbageDate = it.getString(GARBAGE_FROM_NOTIFICATION_DATE_KEY)

                // Removing the key from the fragment's arguments stops a later view recreation,
                // such as returning from the back stack, from reopening the same dialog.
                it.remove(GARBAGE_FROM_NOTIFICATION_DATE_KEY)
            }
        }
        // endregion

        // region Calendar design
        requireView().garbage_calendar_view.setHeaderColor(android.R.color.white)
        requireView().garbage_calendar_view.setHeaderLabelColor(android.R.color.black)
        // The !! asserts that the fragment is attached and that the arrow drawables resolve; if
        // either fails, this throws.
        requireView().garbage_calendar_view.setForwardButtonImage(ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_forward_black_24dp)!!)
        requireView().garbage_calendar_view.setPreviousButtonImage(ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_back_black_24dp)!!)
        // endregion

        garbageViewModel = ViewModelProviders.of(this).get(GarbageViewModel::class.java)
        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // registers a fresh one. Statuses other than SUCCESS and ERROR are ignored, which leaves
        // the loader as it is.
        garbageViewModel.garbageLiveData.observe(viewLifecycleOwner, Observer { calendarResource ->
            if (calendarResource.status == Status.SUCCESS) {
                val list: MutableList<EventDay> = mutableListOf()

                // Data is assumed non-null on success. A day with two collection types gets two
                // EventDay entries, one for each icon.
                for (garbage in calendarResource.data!!) {
                    for (date in garbage.dates) {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = date.time

                        val eventDay = EventDay(calendar, garbage.type.drawableResourceId)
                        list += eventDay
                    }
                }

                requireView().garbage_calendar_view.setEvents(list)
                // A null range leaves the calendar's navigation bounds unset.
                garbageViewModel.getMinAndMaxDates()?.let {
                    requireView().garbage_calendar_view.setMinimumDate(it.min)
                    requireView().garbage_calendar_view.setMaximumDate(it.max)
                }

                // Set on day click
                requireView().garbage_calendar_view.setOnDayClickListener(object : OnDayClickListener { override fun onDayClick(day: EventDay) {
                    val calendar = day.calendar
                    val listWithTypes = garbageViewModel.getMessageForDate(calendar)


                    val date = Date()
                    date.time = calendar.timeInMillis

                    // Formats the tapped day with the same dd.MM.yyyy pattern that is used to
                    // parse the notification date.
                    val stringDate = SimpleDateFormat("dd.MM.yyyy").format(date)
                    if (listWithTypes.isNotEmpty()) {
                        val items: MutableList<String> = mutableListOf()
                        listWithTypes.forEach {
                            // Each line joins the type's name resource and its single-or-multi
                            // resource as "name - label".
                            items += "${getString(it.stringResourceId)} - ${getString(it.multiOrSingleStringResourceId)}"
                        }
                        showDialog(items, stringDate)
                    }
                }})

                showLoader(false)
                // Called only after a successful load, so the pending notification date is looked
                // up once data is in place; until then the pending fields stay set.
                openDialogFromNotification()
            } else if (calendarResource.status == Status.ERROR) {
                // Hides the calendar and the loader; the bottom buttons stay hidden from the
                // earlier showLoader(true).
                hideLoaderAndCalendar()

                snackbar = Snackbar.make(
                    requireView().garbage_root_view,
                    R.string.error_while_loading_calendar,
                    Snackbar.LENGTH_LONG
                ).setAction(R.string.try_again) {
                    // Retry reruns loadData, which shows the loader again and asks the view model
                    // to load once more.
                    loadData()
                }

                snackbar?.show()
            }
        })

        initClicks()
        loadData()
    }

    /**
     * Looks up the pending date and, if that day has collections, shows them in a dialog titled
     * with the original date text. If parsing yields null, the calendar keeps the current time.
     */
    fun openDialogFromNotification() {
        if (shouldOpenFromNotification && garbageDate != null) {
            val calendar = Calendar.getInstance()
            val date = SimpleDateFormat("dd.MM.yyyy").parse(garbageDate!!)
            date?.let {
                calendar.timeInMillis = date.time
            }

            val listWithTypes = garbageViewModel.getMessageForDate(calendar)
            if (listWithTypes.isNotEmpty()) {
                val items: MutableList<String> = mutableListOf()
                listWithTypes.forEach {
                    items += "${getString(it.stringResourceId)} - ${getString(it.multiOrSingleStringResourceId)}"
                }

                if (items.size > 0) {
                    garbageDate?.let {
                        showDialog(items, it)
                    }
                }
            }

            // Cleared whether or not a dialog was shown, so later successful loads, such as a
            // retry, do not reopen it.
            shouldOpenFromNotification = false
            garbageDate = null
        }
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away because its retry action calls loadData, whose
        // requireView calls throw once the view is destroyed.
        snackbar?.dismiss()
        super.onDestroyView()
    }

    private fun initClicks() {
        // Any region other than 1 is described as region two, and any type other than Single as
        // multi.
        val area = if (DataManager.getGarbageRegion() == 1) R.string.region_one_desc else R.string.region_two_desc
        val type = if (DataManager.getGarbageType() == GarbageNotificationType.Single) R.string.single else R.string.multi
        // The message is built once here, so it reflects the settings as they were when the view
        // was created.
        val message = "${getString(area)}\n\n" +
                "${getString(R.string.garbage_type)}: ${getString(type)}\n\n" +
                "${getString(R.string.garbage_info)}"

        requireView().garbage_button_area.setOnClickListener {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.selected_area)
                .setMessage(message)
                .show()
        }

        // region Legend Dialog
        val namesRes = GarbageLegend.values().map { it.nameResourceId }
        val names = namesRes.map { getString(it) }.toMutableList()

        // Both lists are mapped from GarbageLegend.values() in the same order, so the adapter
        // pairs each name with its icon by index.
        val iconsRes = GarbageLegend.values().map { it.indicatorResourceId }
        val adapter = ArrayAdapterWithIcon(context!!, names, iconsRes)

        requireView().garbage_button_legend.setOnClickListener {
            MaterialAlertDialogBuilder(context)
                .setAdapter(adapter) { _, _ -> }
                .show()
        }
        // endregion
    }

    /**
     * Items are passed with a null listener, so the dialog just lists the day's collections under
     * the date title.
     */
    fun showDialog(items: List<String>, date: String) {
        AlertDialog.Builder(context)
            .setTitle(date)
            .setItems(items.toTypedArray(), null)
            .show()
    }

    fun loadData() {
        showLoader(true)
        val cacheDir = context!!.cacheDir.absolutePath
        // The view model receives the cache directory path, and its result arrives through the
        // observer set up in onViewCreated.
        garbageViewModel.downloadAndParseCsvFile(cacheDir)
    }

    /**
     * true hides the calendar and both bottom buttons behind the loader; false shows them again
     * and hides the loader.
     */
    fun showLoader(isLoading: Boolean) {
        if (isLoading) {
            requireView().garbage_calendar_view.visibility = View.GONE
            requireView().garbage_loader.visibility = View.VISIBLE
            requireView().garbage_button_area.visibility = View.GONE
            requireView().garbage_button_legend.visibility = View.GONE
        } else {
            requireView().garbage_calendar_view.visibility = View.VISIBLE
            requireView().garbage_loader.visibility = View.GONE

            // Show bottom buttons
            requireView().garbage_button_legend.visibility = View.VISIBLE
            requireView().garbage_button_area.visibility = View.VISIBLE
        }

    }

    /**
     * Leaves the bottom buttons' visibility untouched, so after a failed first load they remain
     * hidden.
     */
    fun hideLoaderAndCalendar() {
        requireView().garbage_calendar_view.visibility = View.GONE
        requireView().garbage_loader.visibility = View.GONE
    }
}
