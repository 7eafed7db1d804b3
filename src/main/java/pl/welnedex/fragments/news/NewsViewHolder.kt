/*
 * Binds one news item into a list row: the title and a shortened excerpt are parsed from HTML, and
 * the image is loaded with Glide. When the item has no image URL, the first featured-media link is
 * fetched as JSON and parsed into Media with Gson. The resolved URL is then loaded and stored on
 * the News object. A tap passes the item and flag saved by the latest bind to openNews, so bind
 * must run before any click.
 */
package pl.welnedex.fragments.news

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.codesgood.views.JustifiedTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import pl.welnedex.R
import pl.welnedex.model.Media
import pl.welnedex.model.News
import pl.welnedex.utils.isAvailable

class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Replaced on every bind because the holder is reused across rows; a click before the first
     * bind throws, since this lateinit property is still unset.
     */
    private lateinit var news: News
    /**
     * Copied from bind's isFromNews argument and sent to NewsActivity as the IS_FROM_NEWS_KEY
     * extra.
     */
    private var isNews = false

    /**
     * Hides the row loader when an image is ready or has failed. It returns false, so Glide still
     * delivers the result to the ImageView itself.
     */
    private val loaderListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            itemView.findViewById<ProgressBar>(R.id.news_item_loader).visibility = View.GONE
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            itemView.findViewById<ProgressBar>(R.id.news_item_loader).visibility = View.GONE
            return false
        }
    }

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Reads the fields rather than bind's arguments, so the tap always opens the item this row
     * currently shows.
     */
    override fun onClick(v: View?) {
        openNews(itemView.context, news, isNews)
    }

    fun bind(news: News, isFromNews: Boolean) {
        this.news = news
        this.isNews = isFromNews
        // The excerpt is shortened by getHalfOfDescription before HTML parsing; the !! throws if
        // that returns null.
        itemView.findViewById<JustifiedTextView>(R.id.news_item_description).text =
            HtmlCompat.fromHtml(
                getHalfOfDescription(news.excerpt.rendered)!!,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        itemView.findViewById<JustifiedTextView>(R.id.news_item_title).text =
            HtmlCompat.fromHtml(news.title.rendered, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // A URL already on the model skips the network request, whether it came with the item or
        // was stored by an earlier media lookup.
        if (news.imageUrl != null) {
            Glide.with(itemView.context)
                .load(news.imageUrl)
                .listener(loaderListener)
                .into(itemView.findViewById<ImageView>(R.id.news_item_image))
        } else if (news.links?.featuredMedia != null) {
            // No image URL yet: resolve it from the featured media endpoint
            if (news.links!!.featuredMedia!!.size > 0 && news.links!!.featuredMedia!![0].isEmbeddable) {
                AndroidNetworking.get(
                    news.links!!.featuredMedia!![0].href
                )
                    .setTag("aaa")
                    .build().getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // The anonymous TypeToken subclass gives Gson the Media type to build.
                            val itemType = object : TypeToken<Media>() {}.type
                            val gson = Gson()
                            val media: Media? =
                                gson.fromJson<Media>(response.toString(), itemType)

                            // If the response lacks guid or rendered, this is null, no image loads
                            // and the loader stays visible.
                            val imageURL = media?.guid?.rendered

                            // The response can arrive after the screen is closed, and Glide.with
                            // rejects a destroyed activity, so the load is skipped then.
                            if (itemView.context != null && itemView.context.isAvailable()) {
                                imageURL?.let { url ->
                                    Glide.with(itemView.context)
                                        .load(url)
                                        .listener(loaderListener)
                                        .into(itemView.findViewById<ImageView>(R.id.news_item_image))
                                    // Storing the URL means the next bind of this item takes the
                                    // direct Glide branch instead of fetching again.
                                    news.imageUrl = url
                                }
                            }
                        }

                        // Only 401 errors are logged. Any failure hides the loader, and the row
                        // stays without an image.
                        override fun onError(anError: ANError) {
                            if(anError.errorCode == 401){
                                Log.e("Wiktor", anError.toString())
                            }
                            itemView.findViewById<ProgressBar>(R.id.news_item_loader).visibility = View.GONE
                        }
                    })
            }
        }
    }
}

/**
 * Opens the article in NewsActivity with the news item, its image URL and the isNews flag as
 * extras, as a tap on its row does.
 */
internal fun openNews(context: Context, news: News, isNews: Boolean) {
    val intent = Intent(context, NewsActivity::class.java)
    // The image is sent as its own extra, so it is whatever URL has been resolved at tap time,
    // which can be null.
    intent.putExtra(NEWS_IMAGE_KEY, news.imageUrl)
    intent.putExtra(NEWS_KEY, news)
    intent.putExtra(IS_FROM_NEWS_KEY, isNews)
    context.startActivity(intent)
}
