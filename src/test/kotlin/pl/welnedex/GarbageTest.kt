/*
 * Checks the garbage calendar: the CSV fetched for the chosen region, how its rows split into the
 * single and multi kinds, the calendar marks and day dialog, the area and legend dialogs, and the
 * retry after a failed download. Tests either drive MainActivity through its menu or, through
 * parsed, run a GarbageViewModel on its own against CSV text served for region 2. Dates are built
 * in the current month, so the month the calendar shows holds them.
 */
package pl.welnedex

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.applandeo.materialcalendarview.CalendarView
import com.google.android.material.R as MaterialR
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.welnedex.data.DataManager
import pl.welnedex.viewmodel.GarbageNotificationType
import pl.welnedex.viewmodel.GarbageType
import pl.welnedex.viewmodel.GarbageViewModel

class GarbageTest : AppTest() {

    /**
     * The pattern of the CSV cells and the day dialog's title, so dates are compared as strings.
     */
    private val format = SimpleDateFormat("dd.MM.yyyy")

    /** Midnight of a day of this month. */
    private fun day(dayOfMonth: Int): Calendar = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, dayOfMonth)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /** A header, six single rows, six multi rows; each a label and its dates, ';'-separated. */
    private fun csv(single: List<String>, multi: List<String>) =
        (listOf("Rodzaj;Terminy") + (single + multi).mapIndexed { i, dates -> "Rodzaj $i;$dates" }).joinToString("\n")

    /**
     * thisMonth(10, 24) gives the 10th and the 24th of the current month in dd.MM.yyyy, joined by
     * ';' into one row's cell.
     */
    private fun thisMonth(vararg days: Int) = days.joinToString(";") { format.format(day(it).time) }

    /**
     * The model is built directly, without a screen; the region and type it parses for are stored
     * in DataManager before its download starts.
     */
    private fun parsed(type: GarbageNotificationType, csv: String): GarbageViewModel {
        DataManager.setGarbageRegion(2)
        DataManager.setGarbageType(type)
        server.calendars[2] = csv
        return GarbageViewModel().apply {
            downloadAndParseCsvFile(app.cacheDir.absolutePath)
            waitFor("calendar") { garbageLiveData.value != null }
        }
    }

    /**
     * Fails unless exactly one entry of the type exists; its dates come back as dd.MM.yyyy
     * strings.
     */
    private fun GarbageViewModel.dates(type: GarbageType) =
        garbageLiveData.value!!.data!!.single { it.type == type }.dates.map { format.format(it) }

    @Test
    fun calendarMarksTheDatesOfTheChosenRegionAndTypeAndListsADaysTypes() {
        // Single rows 0 and 2 share the 10th; the multi rows use days 20 to 25, which stay
        // unmarked because the type is left at its default, Single.
        server.calendars[1] = csv(
            listOf(thisMonth(10, 24), thisMonth(11), thisMonth(10), thisMonth(12), thisMonth(13), thisMonth(14)),
            List(6) { thisMonth(20 + it) }
        )
        val activity = launch(region = 1)
        activity.tap(R.id.menu_garbage)
        val calendar = activity.findViewById<CalendarView>(R.id.garbage_calendar_view)
        waitFor("calendar") { calendar.isShown }
        // Only region 1's file is fetched.
        assertEquals(listOf("/Kalendarz_Smieci_CSV_region1.csv"), server.requests)

        val (grid, position) = cellOf(calendar, day(10).time)
        val cell = grid.getChildAt(position - grid.firstVisiblePosition)
        assertNotNull(cell.findViewById<ImageView>(com.applandeo.materialcalendarview.R.id.dayIcon).drawable)

        // A tap on the 10th lists each type collected that day, mixed from row 0 and paper from
        // row 2, each labelled single, under the date as title.
        grid.performItemClick(cell, position, 0)
        idle()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        val single = activity.getString(R.string.single)
        assertEquals(listOf("${activity.getString(R.string.mixed)} - $single", "${activity.getString(R.string.paper)} - $single"), items)
        assertEquals(format.format(day(10).time), shadowOf(dialog).title)

        // No single row holds the 15th, so its tap opens no dialog and the latest one is still the
        // dismissed one.
        dialog.dismiss()
        val (emptyGrid, emptyPosition) = cellOf(calendar, day(15).time)
        emptyGrid.performItemClick(emptyGrid.getChildAt(emptyPosition - emptyGrid.firstVisiblePosition), emptyPosition, 0)
        idle()
        assertTrue(ShadowAlertDialog.getLatestDialog() === dialog)
    }

    /** The grid of the month shown, and the position of the day in it. */
    private fun cellOf(calendar: CalendarView, date: Date): Pair<GridView, Int> {
        val grids = mutableListOf<GridView>()
        fun collect(view: View) {
            if (view is GridView) grids += view else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(calendar)
        // The calendar holds a grid per month page; only shown grids are searched. Items are
        // matched to the Date with equals, which needs the exact millisecond, hence the zeroed
        // time in day.
        return grids.filter { it.isShown }.firstNotNullOf { grid ->
            (0 until grid.adapter.count).firstOrNull { grid.adapter.getItem(it) == date }?.let { grid to it }
        }
    }

    @Test
    fun areaAndLegendDialogsDescribeTheChoiceAndTheTypes() {
        // Region 2 with Multi stored, so the area text starts with region two's description and
        // names the multi type.
        server.calendars[2] = csv(List(6) { thisMonth(3) }, List(6) { thisMonth(4) })
        DataManager.setGarbageType(GarbageNotificationType.Multi)
        val activity = launch(region = 2)
        activity.tap(R.id.menu_garbage)
        waitFor("calendar") { activity.findViewById<View>(R.id.garbage_button_area).isShown }

        activity.tap(R.id.garbage_button_area)
        val area = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = area.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.startsWith(activity.getString(R.string.region_two_desc)))
        assertTrue(message.contains("${activity.getString(R.string.garbage_type)}: ${activity.getString(R.string.multi)}"))
        area.dismiss()

        activity.tap(R.id.garbage_button_legend)
        val legend = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val names = listOf(R.string.mixed_small, R.string.plastic_metal_small, R.string.paper_small, R.string.glass_small, R.string.bio_small, R.string.ash_small)
        // The legend lists the six kinds in a fixed order: mixed, plastic and metal, paper, glass,
        // bio, ash.
        assertEquals(names.map { activity.getString(it) }, (0 until 6).map { legend.listView.adapter.getItem(it) })
    }

    @Test
    fun failedDownloadOffersARetryThatShowsTheCalendar() {
        // No calendar is served for region 1 yet, so the download fails; neither the calendar nor
        // the loader stays visible behind the snackbar.
        val activity = launch(region = 1)
        activity.tap(R.id.menu_garbage)
        waitFor("snackbar") { activity.findViewById<View>(MaterialR.id.snackbar_action) != null }
        assertTrue(!activity.findViewById<View>(R.id.garbage_calendar_view).isShown && !activity.findViewById<View>(R.id.garbage_loader).isShown)

        server.calendars[1] = csv(List(6) { thisMonth(3) }, List(6) { thisMonth(4) })
        activity.tap(MaterialR.id.snackbar_action)
        waitFor("calendar after retry") { activity.findViewById<View>(R.id.garbage_calendar_view).isShown }
    }

    @Test
    fun singleAndMultiReadTheirOwnSixRowsSkippingEmptyCells() {
        // Single row 0 has an empty cell between its two dates, which is skipped; row 2 is empty,
        // so SinglePaper gets no dates. The multi rows follow the six single ones: their row 1 is
        // plastic-metal, row 5 ash.
        val text = csv(
            listOf("01.03.2027;;15.03.2027", "02.03.2027", "", "03.03.2027", "04.03.2027", "05.03.2027"),
            listOf("10.04.2027", "11.04.2027;12.04.2027", "13.04.2027", "", "14.04.2027", "30.04.2027")
        )
        val single = parsed(GarbageNotificationType.Single, text)
        // Single keeps the first six GarbageType values in row order; Multi keeps the last six.
        assertEquals(GarbageType.values().take(6), single.garbageLiveData.value!!.data!!.map { it.type })
        assertEquals(listOf("01.03.2027", "15.03.2027"), single.dates(GarbageType.SingleMixed))
        assertEquals(emptyList<String>(), single.dates(GarbageType.SinglePaper))

        val multi = parsed(GarbageNotificationType.Multi, text)
        assertEquals(GarbageType.values().drop(6), multi.garbageLiveData.value!!.data!!.map { it.type })
        assertEquals(listOf("11.04.2027", "12.04.2027"), multi.dates(GarbageType.MultiPlasticMetal))
        assertEquals(listOf("30.04.2027"), multi.dates(GarbageType.MultiAsh))
    }

    @Test
    fun boundsAreWholeMonthsAndADayListsEveryTypeCollectedOnIt() {
        // The bounds stretch the earliest single date back to its month's first day and the latest
        // forward to its month's last day; the multi rows' earlier dates are not counted because
        // the type is Single.
        val text = csv(
            listOf("15.03.2027", "02.04.2027;15.03.2027", "", "", "", "10.02.2027"),
            List(6) { "01.01.2027" }
        )
        val model = parsed(GarbageNotificationType.Single, text)
        val bounds = model.getMinAndMaxDates()!!
        assertEquals("01.02.2027", format.format(bounds.min.time))
        assertEquals("30.04.2027", format.format(bounds.max.time))

        val march15 = Calendar.getInstance().apply { time = format.parse("15.03.2027")!! }
        // That day is in single rows 0 and 1, so both types come back in row order; the next day
        // holds none.
        assertEquals(listOf(GarbageType.SingleMixed, GarbageType.SinglePlasticMetal), model.getMessageForDate(march15))
        march15.add(Calendar.DAY_OF_MONTH, 1)
        assertEquals(emptyList<GarbageType>(), model.getMessageForDate(march15))
    }
}
