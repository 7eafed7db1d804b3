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
    /**
     * True from the start of getNextPage until its request succeeds or fails.
     */
    var nextPageLoading = false
    private val FIRST_PAGE_TAG = "first_page_tag"
    private val NEXT_PAGE_TAG = "next_page_tag"
    private var page = 1

    var liveData = MutableLiveData<Resource>()

    fun getNewsByCategoryId(categoryId: String) {
        liveData.value = Resource.Loading()
        // A new category always starts again from page 1.
        page = 1

        AndroidNetworking.get("https://village.example/wp-json/wp/v2/posts")
            .addQueryParameter("perPage", 10.toString())
            .addQueryParameter("page", page.toString())
            .addQueryParameter("categories", categoryId)
            .setTag(FIRST_PAGE_TAG)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    val listNews = object : TypeToken<MutableList<News>>() {}.type
                    val news = Gson().fromJson<MutableList<News>>(response.toString(), listNews)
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

        // Advanced before the request and kept even if the request fails.
        page += 1
        AndroidNetworking.get("https://village.example/wp-json/wp/v2/posts")
            .addQueryParameter("perPage", 10.toString())
            .addQueryParameter("page", page.toString())
            .addQueryParameter("categories", categoryId)
            .setTag(NEXT_PAGE_TAG)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    val listNews = object : TypeToken<List<News>>() {}.type
                    val news = Gson().fromJson<MutableList<News>>(response.toString(), listNews)
                    // Needs an earlier load that left data in liveData; the new page is appended
                    // to that same list in place.
                    val data = liveData.value!!.data!!
                    data.addAll(news!!)
                    // NextPage carries the whole list so far, not just the new page.
                    liveData.value = Resource.NextPage(data)
                    nextPageLoading = false
                }

                override fun onError(anError: ANError) {
                    nextPageLoading = false
                }
            })
    }


}
