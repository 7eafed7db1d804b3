/*
 * Fetches posts of one category from a REST service, with a perPage of 10, and publishes them as
 * Resource states through liveData. getNewsByCategoryId resets paging to the first page and posts
 * Loading, then Success or Error. getNextPage asks for the page after page. When the current state
 * already holds a list, it appends the new posts to that same list and posts NextPage. page moves
 * forward only on such an append. nextPageLoading is true while a next-page request runs.
 */
package pl.welnedex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import pl.welnedex.model.News

class NewsViewModel : ViewModel() {
    var nextPageLoading = false
    private val FIRST_PAGE_TAG = "first_page_tag"
    private val NEXT_PAGE_TAG = "next_page_tag"
    /**
     * Last page merged into the list; it is reset to 1 by every first-page load.
     */
    private var page = 1

    /**
     * A NextPage state carries the same list object as the state before it, grown in place.
     */
    var liveData = MutableLiveData<Resource>()

    fun getNewsByCategoryId(categoryId: String) {
        liveData.value = Resource.Loading()
        // Reset before the request is built, so the query asks for page 1 and later pages count
        // from it.
        page = 1

        AndroidNetworking.get("https://village.example/wp-json/wp/v2/posts")
            .addQueryParameter("perPage", 10.toString())
            .addQueryParameter("page", page.toString())
            .addQueryParameter("categories", categoryId)
            .setTag(FIRST_PAGE_TAG)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    val listType = object : TypeToken<MutableList<News>>() {}.type
                    val news = Gson().fromJson<MutableList<News>>(response.toString(), listType)
                    liveData.value = Resource.Success(news)
                }

                override fun onError(anError: ANError) {
                    anError.printStackTrace()
                    liveData.value = Resource.Error()
                }
            })
    }

    fun getNextPage(categoryId: String) {
        nextPageLoading = true

        // Advanced only when the next page arrives, so a failed page is asked for again.
        AndroidNetworking.get("https://village.example/wp-json/wp/v2/posts")
            .addQueryParameter("perPage", 10.toString())
            .addQueryParameter("page", (page + 1).toString())
            .addQueryParameter("categories", categoryId)
            .setTag(NEXT_PAGE_TAG)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    val listType = object : TypeToken<List<News>>() {}.type
                    val news = Gson().fromJson<MutableList<News>>(response.toString(), listType)
                    nextPageLoading = false
                    // Dropped when the list is reloading or failed to load meanwhile; else the new
                    // page is appended to the loaded list in place.
                    val data = liveData.value?.data ?: return
                    data.addAll(news!!)
                    // Example: after the first page, page is 1 and the request asks for 2; once
                    // that page is appended, page becomes 2, so the next call asks for 3.
                    page += 1
                    liveData.value = Resource.NextPage(data)
                }

                override fun onError(anError: ANError) {
                    // Only the flag is cleared; the state and page stay as they were.
                    nextPageLoading = false
                }
            })
    }


}
