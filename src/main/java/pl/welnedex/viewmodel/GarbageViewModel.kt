/*
 * Downloads the calendar CSV for the region chosen in DataManager and parses it into per-type date
 * lists. The result is published through garbageLiveData. Control runs from
 * downloadAndParseCsvFile to the listener's completion callback, then to parseFile. parseFile
 * calls parseRow, and parseRow calls convertToDate for each cell. A failed download posts Error
 * instead. getMessageForDate and getMinAndMaxDates read whatever value was last posted. They must
 * be called only after Success has been posted, because Error and an unset value both carry null
 * data and make them throw NullPointerException.
 */
package pl.welnedex.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener

import de.siegmar.fastcsv.reader.CsvReader
import de.siegmar.fastcsv.reader.CsvRow

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import pl.welnedex.data.DataManager

/**
 * The download writes to this name, and parseFile reads the same name back from the same
 * directory.
 */
private const val FILE_NAME = "garbage.csv"
private const val DOWNLOAD_FILE_TAG = "download_file"

class GarbageViewModel : ViewModel() {

    /**
     * Holds Success or Error once a load finishes, and stays null before that.
     */
    val garbageLiveData: MutableLiveData<CalendarResource> = MutableLiveData()

    fun downloadAndParseCsvFile(dirPath: String) {
        // Region 1 selects the first address, and any other region value selects the second.
        AndroidNetworking.download(
            if (DataManager.getGarbageRegion() == 1) "http://calendar.example/Kalendarz_Smieci_CSV_region1.csv" else
                "http://calendar.example/Kalendarz_Smieci_CSV_region2.csv",
            dirPath,
            FILE_NAME
        ).setTag(DOWNLOAD_FILE_TAG)
            .setPriority(Priority.MEDIUM)
            .build()
            .setDownloadProgressListener { bytesDownloaded, totalBytes ->
                Log.e("GarbageDebug", "Bytes downloaded: $bytesDownloaded, total bytes: $totalBytes")
            }
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    // Rebuilds the path from the same dirPath and FILE_NAME that the download was
                    // given.
                    val fileToRead = File(dirPath, FILE_NAME)
                    parseFile(fileToRead)
                }

                override fun onError(anError: ANError?) {
                    anError?.printStackTrace()
                    // Error carries no data, so the query methods throw after a failed download.
                    garbageLiveData.value = CalendarResource.Error()
                }
            })
    }

    private fun parseFile(file: File) {
        val csvReader = CsvReader()
        // use closes the parser and its reader once parsing finishes, including when parsing
        // throws.
        csvReader.parse(BufferedReader(FileReader(file.absolutePath))).use { csvParser ->
            val firstRow = csvParser.nextRow()
            Log.e("GarbageDebug", firstRow.toString())
            val finalValue: MutableList<Garbages> = mutableListOf()
            // Mapping depends purely on row position: the header, then six single rows, then six
            // multi rows, in the listed type order. Reordering the file's rows silently mislabels
            // the types.
            if (DataManager.getGarbageType() == GarbageNotificationType.Single) {
                finalValue.add(Garbages(GarbageType.SingleMixed, parseRow(csvParser.nextRow())))
                finalValue.add(
                    Garbages(
                        GarbageType.SinglePlasticMetal,
                        parseRow(csvParser.nextRow())
                    )
                )
                finalValue.add(Garbages(GarbageType.SinglePaper, parseRow(csvParser.nextRow())))
                finalValue.add(Garbages(GarbageType.SingleGlass, parseRow(csvParser.nextRow())))
                finalValue.add(Garbages(GarbageType.SingleBio, parseRow(csvParser.nextRow())))
                finalValue.add(Garbages(GarbageType.SingleAsh, parseRow(csvParser.nextRow())))
            } else {
                // The multi rows come after the six single rows
                parseRow(csvParser.nextRow())
                parseRow(csvParser.nextRow())
                parseRow(csvParser.nextRow())
                parseRow(csvParser.nextRow())
                parseRow(csvParser.nextRow())
                parseRow(csvParser.nextRow())
                finalValue.add(Garbages(GarbageType.MultiMixed, parseRow(csvParser.nextRow())))
                finalValue.add(
                    Garbages(
                        GarbageType.MultiPlasticMetal,
                        parseRow(csvParser.nextRow())
                    )
                )
                finalValue.add(Garbages(GarbageType.MultiPaper, parseRow(csvParser.nextRow())))
                finalValue.add(Garbages(GarbageType.MultiGlass, parseRow(csvParser.nextRow())))
                finalValue.add(Garbages(GarbageType.MultiBio, parseRow(csvParser.nextRow())))
                finalValue.add(Garbages(GarbageType.MultiAsh, parseRow(csvParser.nextRow())))
            }
            garbageLiveData.value = CalendarResource.Success(finalValue)
        }
    }

    /**
     * Cells are parsed as day.month.year in the default time zone, giving local midnight.
     * Malformed text makes parse throw.
     */
    private fun convertToDate(string: String): Date = SimpleDateFormat("dd.MM.yyyy").parse(string)

    private fun parseRow(csvRow: CsvRow): MutableList<Date> {
        // Only the first field is read, so each row's semicolon-separated values are expected to
        // sit in that field.
        val string = csvRow.fields[0]
        // The first piece is the row label and is dropped. Empty pieces, as between two
        // consecutive semicolons, are skipped, so "label;a;;b" yields two dates.
        return string.split(";").drop(1).mapNotNull {
            if (it.isNotEmpty()) {
                return@mapNotNull convertToDate(it)
            }
            return@mapNotNull null
        }.toMutableList()
    }

    fun getMessageForDate(calendar: Calendar): MutableList<GarbageType> {
        val collected = mutableListOf<GarbageType>()
        // No data means no successful load yet, so the method fails rather than answering.
        val initialList = garbageLiveData.value?.data ?: throw NullPointerException()
        for (element in initialList) {
            for (date in element.dates) {
                // Matches only an exact millisecond equality, so the calendar must be set to the
                // same local midnight that convertToDate produces.
                if (date.time == calendar.timeInMillis) {
                    collected.add(element.type)
                }
            }
        }
        return collected
    }

    fun getMinAndMaxDates(): MinMaxCalendars? {
        val mutableList = mutableListOf<Date>()
        val initialList = garbageLiveData.value?.data ?: throw NullPointerException()
        for (element in initialList) {
            for (date in element.dates) {
                mutableList.add(date)
            }
        }
        // With zero or one date no range is built, and the method returns null.
        if (mutableList.size > 1) {
            mutableList.sortBy { date -> date.time }
        }
        if (mutableList.size > 1) {
            // Widens the range to whole months: the earliest date moves to day 1 of its month. The
            // time of day stays as parsed.
            val min = Calendar.getInstance().apply {
                time = mutableList[0]
                set(Calendar.DAY_OF_MONTH, 1)
            }
            // The latest date moves to its month's last day, for example 28 in a non-leap
            // February.
            val max = Calendar.getInstance().apply {
                time = mutableList.last()
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            return MinMaxCalendars(min, max)
        }
        return null
    }
}
