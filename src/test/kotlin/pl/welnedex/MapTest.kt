/*
 * Checks the map screen: listings from the site become clustered markers coloured by category, the
 * search box moves the camera to a picked listing whose info window opens its page, a failed load
 * offers a retry, and a loaded list is reused on return. Two tests reshape the network with an
 * interceptor that delays or drops the requests carrying one listing's post parameter, and one
 * runs MapViewModel alone to see which listings arrive and in which states.
 */
package pl.welnedex

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import com.androidnetworking.AndroidNetworking
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.R as MaterialR
import java.io.IOException
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.welnedex.data.MapCategory
import pl.welnedex.stubs.SiteServer
import pl.welnedex.viewmodel.MapViewModel

class MapTest : AppTest() {

    /**
     * The tags given become the listing's tag names; listing(4, 163) has none.
     */
    private fun listing(id: Int, category: Int?, vararg tags: String) =
        SiteServer.Listing(id, "Miejsce $id", "https://village.example/obiekty/$id/", category, tags.toList())

    private fun MainActivity.map(): GoogleMap {
        var map: GoogleMap? = null
        // getMapAsync answers through a callback, so the map is awaited rather than read at once.
        findViewById<MapView>(R.id.map_mapview).getMapAsync { map = it }
        waitFor("map") { map != null }
        return map!!
    }

    /** The colour in the head of a marker's image. */
    private fun Marker.color() = icon.bitmap.getPixel(icon.bitmap.width / 2, icon.bitmap.height / 3)

    /**
     * Samples the same point as Marker.color, so a marker's colour can be matched with the
     * drawable it was made from.
     */
    private fun color(drawable: Int) = BitmapFactory.decodeResource(app.resources, drawable).run { getPixel(width / 2, height / 3) }

    @Test
    fun listingsAreClusteredMarkersAndAPickedNameOpensItsInfoWindowAndLink() {
        // Listings 1, 2, 3 and 5 have coordinates; 4 has none and gets no marker. Listings 2 and 5
        // lie 0.005 degrees apart and share one cluster marker with no title, which makes three
        // markers.
        server.listings += listOf(
            listing(1, 163, "50.30", "18.10"), listing(2, 164, "50.40", "18.20"), listing(3, 170, "50.20", "18.00"),
            listing(4, 163), listing(5, 164, "50.40", "18.205")
        )
        val activity = launch()
        activity.tap(R.id.menu_map)
        val map = activity.map()
        waitFor("markers") { map.markers.size == 3 }
        // The camera starts at a fixed centre and zoom 12, not fitted to the listings.
        assertEquals(LatLng(50.316692, 18.127136), map.cameraPosition.target)
        assertEquals(12f, map.cameraPosition.zoom)
        val markers = map.markers.associateBy { it.title }
        assertEquals(setOf("Miejsce 1", "Miejsce 3", null), markers.keys)
        assertEquals(LatLng(50.30, 18.10), markers["Miejsce 1"]!!.position)
        assertEquals(color(R.drawable.red_marker), markers["Miejsce 1"]!!.color())
        assertEquals(color(R.drawable.green_marker), markers["Miejsce 3"]!!.color())

        val search = activity.findViewById<AutoCompleteTextView>(R.id.map_autocomplete)
        search.setText("Miejsce 2")
        waitFor("suggestion") { search.adapter.count == 1 }
        // A tap on the first row of the dropdown, whose list holds the search's adapter.
        search.onItemClickListener.onItemClick(ListView(activity).apply { adapter = search.adapter }, null, 0, 0)
        // Picking a name centres its listing at zoom 16, where the cluster no longer holds listing
        // 5, which gets its own marker.
        assertEquals(LatLng(50.40, 18.20), map.cameraPosition.target)
        assertEquals(16f, map.cameraPosition.zoom)
        waitFor("info window") { map.markers.any { it.title == "Miejsce 2" && it.isInfoWindowShown } }
        val picked = map.markers.single { it.isInfoWindowShown }
        assertEquals(color(R.drawable.blue_marker), picked.color())
        assertEquals(true, map.markers.any { it.title == "Miejsce 5" })

        // Tapping the open info window starts a view intent on the listing's link.
        map.onInfoWindowClickListener.onInfoWindowClick(picked)
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://village.example/obiekty/2/", view.dataString)
    }

    @Test
    fun failedLoadOffersARetryAndALoadedMapIsNotFetchedAgain() {
        server.listings += listing(1, 163, "50.30", "18.10")
        server.failing = true
        val activity = launch()
        activity.tap(R.id.menu_map)
        waitFor("snackbar") { activity.findViewById<View>(MaterialR.id.snackbar_action) != null }

        server.failing = false
        activity.tap(MaterialR.id.snackbar_action)
        waitFor("markers") { activity.map().markers.size == 1 }

        // cachedItems survives leaving the screen, so reopening the map draws the markers without
        // a new request.
        val requests = server.requests.size
        activity.onBackPressed()
        idle()
        activity.tap(R.id.menu_map)
        waitFor("markers again") { activity.map().markers.size == 1 }
        assertEquals(requests, server.requests.size)
    }

    @Test
    fun aListingWhoseTagsDoNotArriveEndsTheLoadInAnErrorWithARetry() {
        server.listings += listOf(listing(1, 163, "50.30", "18.10"), listing(2, 164, "50.40", "18.20"))
        // The first request with post=2 is dropped, ending the first load in an error; the answer
        // for post=1 is held until the retry starts, so it lands while the retried load is running
        // too.
        var drops = 1
        // The failed load's answer for listing 1 comes only once the retry has been tapped.
        val retried = CountDownLatch(1)
        AndroidNetworking.initialize(app, server.client().newBuilder().addInterceptor { chain ->
            val post = chain.request().url().queryParameter("post")
            if (post == "2" && drops-- > 0) throw IOException("connection lost")
            if (post == "1") retried.await()
            chain.proceed(chain.request())
        }.build())
        val activity = launch()
        activity.tap(R.id.menu_map)
        waitFor("snackbar") { activity.findViewById<View>(MaterialR.id.snackbar_action) != null }

        activity.tap(MaterialR.id.snackbar_action)
        retried.countDown()
        // Waiting until no call is running means the failed load's late answer has arrived too;
        // ids 1 and 2 once each show it added no duplicate.
        waitFor("markers and every answer") {
            activity.map().markers.size == 2 && AndroidNetworking.getClient().dispatcher().runningCallsCount() == 0
        }
        idle()
        assertEquals(listOf(1, 2), MapViewModel.cachedItems!!.map { it.id }.sorted())
    }

    @Test
    fun onlyListingsWithCoordinatesArriveWithTheirCategoriesOnceAllHaveAnswered() {
        // Listing 5 has no tags and 6 only one, so neither arrives; category 999 and a missing
        // category are still kept, as AccomodationAndCatering and Tourist.
        server.listings += listOf(
            listing(1, 163, "50.1", "18.1"), listing(2, 164, "50.2", "18.2"), listing(3, 999, "50.3", "18.3"),
            listing(4, null, "50.4", "18.4"), listing(5, 164), listing(6, 163, "50.6")
        )
        val model = MapViewModel()
        val states = mutableListOf<MapViewModel.MapInfo>()
        model.liveData.observeForever { states += it }
        model.getItems()
        waitFor("items") { states.last() is MapViewModel.MapInfo.Success }
        // Gives any late update time to arrive, so the check below proves there was exactly one
        // Loading and then one Success.
        Thread.sleep(200)
        idle()

        assertEquals(listOf(MapViewModel.MapInfo.Loading::class, MapViewModel.MapInfo.Success::class), states.map { it::class })
        val items = states.last().data!!.sortedBy { it.id }
        assertEquals(
            listOf(1 to MapCategory.Tourist, 2 to MapCategory.Sport, 3 to MapCategory.AccomodationAndCatering, 4 to MapCategory.Tourist),
            items.map { it.id to it.category }
        )
        assertEquals(50.1 to 18.1, items[0].latitude to items[0].longitude)
    }
}
