/*
 * Shows one news item passed in through intent extras: title, date, a featured image and the HTML
 * body in a WebView, with a menu action to share its link. The image URL comes from the
 * NEWS_IMAGE_KEY extra if it is given. Otherwise the first featured media link is fetched as JSON,
 * parsed into Media with Gson, and its guid.rendered value is handed to Glide. showImageLoader
 * switches between the progress bar and the image when loading ends. The network request carries
 * NEWS_TAG_NETWORKING, which lets onDestroy cancel it if it is still running.
 */
package pl.welnedex.fragments.news

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

import pl.welnedex.R
import pl.welnedex.model.Media
import pl.welnedex.model.News

class NewsActivity : AppCompatActivity() {

    /**
     * Assigned in initViews during onCreate, so the share action in onOptionsItemSelected can read
     * it afterwards.
     */
    private lateinit var news: News
    private var newsId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        // The double-bang means the activity theme must provide an action bar, or this line
        // throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initViews()
    }

    private fun initViews() {
        // When the extra is missing it defaults to true, so the news title is shown unless the
        // caller passes false.
        val title = if (intent.getBooleanExtra(IS_FROM_NEWS_KEY, true)) R.string.news else R.string.messages_and_warnings
        supportActionBar!!.title = getString(title)
        // The NEWS_KEY extra must hold a News; if it is absent or another type, the cast throws.
        news = intent?.getSerializableExtra(NEWS_KEY) as News
        newsId = news.id


        // A preloaded image URL skips the network round trip to the media endpoint.
        intent.getStringExtra(NEWS_IMAGE_KEY)?.let {
            loadImage(it)
        } ?: run {
            val links = news.links
            if (links != null) {
                val featuredMedia = links.featuredMedia
                if (featuredMedia != null && featuredMedia.isNotEmpty()) {
                    val mediaLink = featuredMedia[0]
                    // Only the first featured media link is used, and only if it is marked
                    // embeddable; otherwise no request is made.
                    if (mediaLink.isEmbeddable) {
                        AndroidNetworking.get(mediaLink.href)
                            .setTag(NEWS_TAG_NETWORKING)
                            .build()
                            .getAsJSONObject(object : JSONObjectRequestListener {
                                override fun onResponse(response: JSONObject) {
                                    val type = object : TypeToken<Media?>() {}.type

                                    val media = Gson().fromJson<Media>(response.toString(), type)
                                    media?.let {
                                        it.guid?.let {
                                            it.rendered?.let { it1 ->
                                                loadImage(it1)
                                            }
                                        }
                                    }
                                }

                                override fun onError(anError: ANError) {
                                    // Only a 401 is logged, but every error ends the loading state
                                    // so the progress bar is hidden.
                                    if (anError.errorCode == 401) {
                                        Log.e("Kacper", anError.toString())
                                    }
                                    showImageLoader(false)
                                }
                            })
                    }
                }
            }
        }
        news.title?.let {
            findViewById<TextView>(R.id.news_title).text = Html.fromHtml(it.rendered)
        }
        // Every "T" becomes ", ", so a date and time joined by T read as "date, time".
        val newsDate = news.date.replace("T", ", ")
        findViewById<TextView>(R.id.news_date).text = newsDate

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.news_text).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            findViewById<WebView>(R.id.news_text).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        // These settings must be applied before loadDataWithBaseURL so the body is rendered with
        // them.
        findViewById<WebView>(R.id.news_text).settings.defaultFontSize = 18
        findViewById<WebView>(R.id.news_text).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.news_text).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // The body is wrapped by getHtmlData and loaded as UTF-8 text/html with an empty base URL.
        findViewById<WebView>(R.id.news_text).loadDataWithBaseURL("", getHtmlData(news.content.rendered), "text/html", "UTF-8", "")
    }

    /**
     * Wraps a body fragment in a full HTML document whose CSS caps images and iframes at 100%
     * width, so wide media scales to the WebView. It also styles links and file-download buttons.
     */
    private fun getHtmlData(bodyHTML: String?): String {
        val head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}\n" +
                "iframe{max-width: 100%; width:auto; height: auto;}a{color:#ec5237;}" +
                ".wp-block-file .wp-block-file__button { background: #32373c; border-radius: 2em; color: #fff; font-size: 13px; padding: .5em 1em; text-decoration: none; margin-left: .75em;}" +
                "</style></head><body>"
        val tail = "</body></html>"
        return head + bodyHTML + tail
    }


    /**
     * true shows the progress bar and hides the image; false does the reverse.
     */
    private fun showImageLoader(showLoader: Boolean) {
        val progressBarVisibility: Int
        val imageViewVisibility: Int
        if (showLoader) {
            imageViewVisibility = View.GONE
            progressBarVisibility = View.VISIBLE
        } else {
            imageViewVisibility = View.VISIBLE
            progressBarVisibility = View.GONE
        }
        findViewById<ImageView>(R.id.news_image_view).visibility = imageViewVisibility
        findViewById<ProgressBar>(R.id.news_progress_bar).visibility = progressBarVisibility
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.news_menu, menu)
        return true
    }

    /**
     * Up closes the activity, and share sends news.link as plain text through a chooser; both
     * cases still fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.action_share_news) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, news.link)
            }
            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
            startActivity(shareIntent)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadImage(imageUrl: String) {
        Glide.with(this)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable?> {
                // Returning false in both callbacks leaves Glide to put the result into the
                // ImageView itself; the listener only ends the loading state.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    showImageLoader(false)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    showImageLoader(false)
                    return false
                }
            })
            .into(findViewById<ImageView>(R.id.news_image_view))
    }

    override fun onDestroy() {
        // Cancels any media request still running, so its callbacks do not reach this activity
        // after it is destroyed.
        AndroidNetworking.cancel(NEWS_TAG_NETWORKING)
        super.onDestroy()
    }
}

/**
 * Intent extra keys read in initViews, plus the networking tag shared by the request and its
 * cancellation.
 */
const val IS_FROM_NEWS_KEY = "is_from_news_key"
const val NEWS_KEY = "news_key"
const val NEWS_IMAGE_KEY = "news_image_key"
const val NEWS_TAG_NETWORKING = "news_tag_networking"
