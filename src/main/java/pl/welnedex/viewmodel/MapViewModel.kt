/*
 * Loads map listings from a REST service and publishes them to observers as MapInfo states through
 * liveData. getItems posts Loading, then either answers at once from the process-wide cachedItems
 * or fetches up to 100 listings and starts one getTags request per listing. itemsList holds the
 * listings still waiting for their tag answer, and mapDataList collects the MapData built so far.
 * Success is posted, and the cache filled, only once itemsList has drained. currentLoad ties every
 * callback to the load that started it, so answers from an earlier load change nothing.
 */
package pl.welnedex.viewmodel

import android.text.Html
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import pl.welnedex.data.MapCategory
import pl.welnedex.data.MapData
import pl.welnedex.model.News
import pl.welnedex.model.Tag

/**
 * Attached to the listings request only; the tag requests carry no tag.
 */
private const val TAG_GET_MAP_ITEMS = "get_map_items"

class MapViewModel : ViewModel() {
    /**
     * Loading and Error are always built here without data, so only Success carries a list.
     */
    sealed class MapInfo(val data: List<MapData>? = null) {
        class Loading(data: List<MapData>? = null) : MapInfo(data)
        class Error(data: List<MapData>? = null) : MapInfo(data)
        class Success(data: List<MapData>) : MapInfo(data)
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every instance and outlives each one; while it
         * is non-null, getItems does not go to the network.
         */
        var cachedItems: List<MapData>? = null
    }

    private val _liveData = MutableLiveData<MapInfo>()
    val liveData: LiveData<MapInfo> = _liveData

    /**
     * Listings still waiting for their tag answer; getTags removes each one as its answer arrives.
     */
    val itemsList = mutableListOf<News>()
    /**
     * MapData built so far for the current load, copied into the cache once itemsList is empty.
     */
    val mapDataList = mutableListOf<MapData>()
    // Counts the loads; an answer of a load that a later getItems has replaced is dropped.
    private var currentLoad = 0

    fun getItems() {
        _liveData.value = MapInfo.Loading()
        if(cachedItems != null) { //Return cache
            // A new list is sent, so changes made to it do not reach the cache.
            _liveData.value = MapInfo.Success(cachedItems!!.toMutableList())
            return
        }
        // Every callback of this load compares its captured value with currentLoad.
        val load = ++currentLoad
        // Cleared so a new load starts with no pending listings and no built markers.
        itemsList.clear()
        mapDataList.clear()
        AndroidNetworking.get("https://village.example/wp-json/wp/v2/lsvr_listing")
            .addQueryParameter("per_page", 100.toString())
            .setTag(TAG_GET_MAP_ITEMS)
            .build()
            .getAsJSONArray(object: JSONArrayRequestListener {
                override fun onResponse(response: JSONArray?) {
                    if(load != currentLoad) return
                    val listType = object : TypeToken<MutableList<News>>(){}.type
                    val data = Gson().fromJson<List<News>>(response.toString(), listType)
                    itemsList.addAll(data)
                    data.forEach {
                        // Each listing gets its own tag request, and the answers may come back in
                        // any order.
                        getTags(it)
                    }
                    // With no listings there is no tag answer to send Success, so it is sent here.
                    if (data.isEmpty()) {
                        _liveData.value = MapInfo.Success(mutableListOf())
                    }
                }

                override fun onError(anError: ANError?) {
                    if(load != currentLoad) return
                    anError?.printStackTrace()
                    _liveData.value = MapInfo.Error()
                }
            })
    }

    fun getTags(item: News) {
        // Captures the load of the getItems that called it, so a tag answer for an older load is
        // ignored.
        val load = currentLoad
        AndroidNetworking.get("https://village.example/wp-json/wp/v2/lsvr_listing_tag")
            .addQueryParameter("post", item.id.toString())
            .build()
            .getAsJSONArray(object: JSONArrayRequestListener {
                override fun onResponse(response: JSONArray?) {
                    if(load != currentLoad) return
                    val listType = object : TypeToken<List<Tag>>(){}.type
                    val data = Gson().fromJson<List<Tag>>(response.toString(), listType)
                    // A listing with fewer than two tags has no coordinates and is left off the map.
                    if(data.size < 2) {
                        itemsList.remove(item)
                    }
                    else {
                        // The first two tags of a listing carry its coordinates
                        mapDataList.add(
                            MapData(
                                item.id.toInt(),
                                Html.fromHtml(item.title.rendered).toString(),
                                "",
                                mapListToCategory(item.listingCat),
                                latitude = data[0].name.toDouble(),
                                longitude = data[1].name.toDouble(),
                                url = "",
                                phone = "",
                                otherInfo = "",
                                googleMapUrl = item.link
                            )
                        )
                        itemsList.remove(item)
                    }

                    // Example: with three listings, the third tag answer to arrive empties
                    // itemsList and posts Success with every MapData built.
                    if(itemsList.isEmpty()) {
                        // Cached as a copy, so the clearing of mapDataList in a later load leaves
                        // the cache intact.
                        cachedItems = mapDataList.toMutableList()
                        _liveData.value = MapInfo.Success(cachedItems!!.toMutableList())
                    }
                }

                override fun onError(anError: ANError?) {
                    if(load != currentLoad) return
                    anError?.printStackTrace()
                    // The listing stays pending, so no Success would come: the load ends in Error.
                    _liveData.value = MapInfo.Error()
                }
            })
    }

    /**
     * Only the first category id decides: 163 gives Tourist, 164 gives Sport, any other id gives
     * AccomodationAndCatering, and an empty list gives Tourist.
     */
    private fun mapListToCategory(listingCat: List<Int>): MapCategory
        = if(listingCat.isEmpty()) MapCategory.Tourist else when(listingCat.get(0)) {
            163 -> MapCategory.Tourist
            164 -> MapCategory.Sport
            else -> MapCategory.AccomodationAndCatering
        }
}
