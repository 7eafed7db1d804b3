/*
 * Binds news items to rows inflated from news_item for a RecyclerView-style adapter, passing
 * isNews to each holder. It also provides getHalfOfDescription, which shortens long HTML text to
 * about half at a word boundary.
 */
package pl.welnedex.fragments.news

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import pl.welnedex.R
import pl.welnedex.model.News
import pl.welnedex.utils.BaseAdapter

class NewsAdapter(private val isNews: Boolean) : BaseAdapter<NewsViewHolder, News>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.news_item, parent, false)
        return NewsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        Log.e("Kacper", "Posiiton is: $position")
        // Stops the holder from being recycled, so each bound position keeps its own view holder.
        holder.setIsRecyclable(false)
        holder.bind(modelList[position], isNews)
    }
}

/**
 * A null input, or one under 150 characters, comes back unchanged. For a length of 200 the cut
 * starts at index 100 and moves left to the nearest space, for example at 95. The result is then
 * the first 95 characters plus " [&hellip;]</p>". If no space is found before index 0, it cuts at
 * the midpoint instead.
 */
internal fun getHalfOfDescription(bodyHTML: String?): String? {
    if (bodyHTML == null) return bodyHTML
    if (bodyHTML.length < 150) return bodyHTML
    val index = bodyHTML.length / 2
    var tmpIndex = index
    while (tmpIndex > 0 && bodyHTML[tmpIndex] != ' ') tmpIndex--
    if (tmpIndex == 0) tmpIndex = index
    return "${bodyHTML.substring(0, tmpIndex)} [&hellip;]</p>"
}
