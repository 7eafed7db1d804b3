/*
 * Checks the news and warnings lists and the article screen: paging, the excerpt cut, the category
 * each list shows, the featured image in rows and articles, sharing, and retries after failures.
 * Posts are added with ids that also serve as their day of month, so a higher id is a newer post
 * and lists run from the highest id down. Rows are read by scrolling each one into view, and an
 * article is started from the intent a row's tap asked for.
 */
package pl.welnedex

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.google.android.material.R as MaterialR
import com.google.gson.Gson
import java.net.URL
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.welnedex.fragments.news.NEWS_CATEGORY_ID
import pl.welnedex.fragments.news.NEWS_KEY
import pl.welnedex.fragments.news.NewsActivity
import pl.welnedex.fragments.news.WARNINGS_CATEGORY_ID
import pl.welnedex.model.News
import pl.welnedex.stubs.SiteServer
import pl.welnedex.viewmodel.NewsViewModel

class NewsTest : AppTest() {

    private fun addPosts(category: String, ids: IntRange, media: Int? = null) = ids.forEach {
        server.posts += SiteServer.Post(
            it, category.toInt(), "2026-11-%02dT08:30:00".format(it), "https://village.example/p/$it/",
            "Tytuł $it", "<p>Wstęp $it</p>", "<p>Treść $it</p>", media
        )
    }

    /** 12 news and 3 warnings on the site, and the list of a tile open. */
    private fun openList(tile: Int): MainActivity {
        addPosts(NEWS_CATEGORY_ID, 1..12)
        addPosts(WARNINGS_CATEGORY_ID, 13..15)
        return launch().also { it.tap(tile) }
    }

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.news_list)

    /**
     * RecyclerView binds only rows near the visible area, so each row is scrolled to before its
     * view holder is read.
     */
    private fun MainActivity.row(position: Int): android.view.View {
        list().scrollToPosition(position)
        idle()
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun MainActivity.titles() = (0 until list().adapter!!.itemCount).map {
        row(it).findViewById<TextView>(R.id.news_item_title).text.toString()
    }

    /** Taps a row and starts the activity that the tap asked for. */
    private fun MainActivity.openRow(position: Int): NewsActivity {
        // Robolectric records started activities without running them, so the intent is checked
        // and then built into a NewsActivity here.
        row(position).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get()
    }

    @Test
    fun newsListShowsPagesOfTheNewsCategory() {
        val activity = openList(R.id.menu_news)
        // A page holds 10 posts, so the 12 news need two pages.
        waitFor("first page") { activity.list().adapter!!.itemCount == 10 }

        // Scrolling far past the end meets the fragment's bottom check, whose page-2 request adds
        // the last 2 posts.
        activity.list().scrollBy(0, 100_000)
        waitFor("second page") { activity.list().adapter!!.itemCount == 12 }
        // Newest first across both pages; the 3 warnings are not in this list.
        assertEquals((12 downTo 1).map { "Tytuł $it" }, activity.titles())
        assertTrue(server.requests.any { it.contains("page=2") })
    }

    @Test
    fun pageAnsweredAfterTheReloadedListFailedIsDroppedAndPagingGoesOn() {
        addPosts(NEWS_CATEGORY_ID, 1..12)
        // Holds the page-2 request until released, so it is answered only after the screen has
        // turned.
        val second = CountDownLatch(1)
        AndroidNetworking.initialize(app, server.client().newBuilder().addInterceptor { chain ->
            if (chain.request().url().queryParameter("page") == "2") second.await()
            chain.proceed(chain.request())
        }.build())
        val controller = launchController()
        controller.get().tap(R.id.menu_news)
        waitFor("first page") { controller.get().list().adapter!!.itemCount == 10 }
        controller.get().list().scrollBy(0, 100_000)

        // The screen turns while the second page is on its way, and the list's reload fails.
        server.failing = true
        // Recreating keeps the fragment's NewsViewModel with page 2 pending, while the new view's
        // first-page request fails.
        controller.recreate()
        val activity = controller.get()
        waitFor("snackbar") { activity.findViewById<View>(MaterialR.id.snackbar_action) != null }
        server.failing = false
        second.countDown()
        // Taken from the fragment the nav host shows, this is the same NewsViewModel instance that
        // the fragment observes.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        val model = ViewModelProvider(fragment).get(NewsViewModel::class.java)
        // The page-2 answer arrives while the list is empty after the failure.
        waitFor("second page answered") { !model.nextPageLoading }

        activity.tap(MaterialR.id.snackbar_action)
        // Exactly 10 after the retry: the stale page was not appended, and a new scroll still
        // loads page 2.
        waitFor("list after retry") { activity.list().adapter!!.itemCount == 10 }
        activity.list().scrollBy(0, 100_000)
        waitFor("second page") { activity.list().adapter!!.itemCount == 12 }
    }

    @Test
    fun longExcerptIsCutBeforeItsHalfAtASpaceOrElseAtItsHalf() {
        server.posts += SiteServer.Post(1, 2, "2026-11-01T08:00:00", "", "A", "<p>" + "ab ".repeat(60) + "</p>", "")
        server.posts += SiteServer.Post(2, 2, "2026-11-02T08:00:00", "", "B", "<p>" + "x".repeat(150) + " y</p>", "")
        val activity = launch()
        activity.tap(R.id.menu_news)
        waitFor("list") { activity.list().adapter!!.itemCount == 2 }

        fun excerpt(row: Int) = activity.row(row).findViewById<TextView>(R.id.news_item_description).text.toString().trim()
        // Row 0 is post 2, the newer one: its 150 x's hold no space, so it is cut at its half, 76
        // of 152 characters. Row 1 is post 1: the cut falls at the space after the thirtieth 'ab',
        // leaving 29 'ab ' and a last 'ab'.
        assertEquals("x".repeat(76) + " […]", excerpt(0))
        assertEquals("ab ".repeat(29) + "ab […]", excerpt(1))
    }

    @Test
    fun warningsListShowsItsOwnCategoryAndOpensAsWarnings() {
        // Only the 3 warnings appear, not the 12 news.
        val activity = openList(R.id.menu_warnings)
        waitFor("warnings") { activity.list().adapter!!.itemCount == 3 }
        assertEquals(listOf("Tytuł 15", "Tytuł 14", "Tytuł 13"), activity.titles())

        val article = activity.openRow(2)
        // A warning opens with the warnings title in the action bar.
        assertEquals(activity.getString(R.string.messages_and_warnings), article.supportActionBar!!.title)
        assertEquals("Tytuł 13", article.findViewById<TextView>(R.id.news_title).text.toString())
    }

    @Test
    fun articleShowsThePostWithItsFeaturedImageAndSharesItsLink() {
        // Post 1's featured media id is 7, served as an image file.
        server.media[7] = "las.png"
        addPosts(NEWS_CATEGORY_ID, 1..1, media = 7)
        val activity = launch()
        activity.tap(R.id.menu_news)
        waitFor("row image") {
            activity.list().findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<ImageView>(R.id.news_item_image)?.drawable != null
        }

        val article = activity.openRow(0)
        assertEquals(activity.getString(R.string.news), article.supportActionBar!!.title)
        assertEquals("Tytuł 1", article.findViewById<TextView>(R.id.news_title).text.toString())
        // The article shows the post's date with the T replaced by a comma and a space.
        assertEquals("2026-11-01, 08:30:00", article.findViewById<TextView>(R.id.news_date).text.toString())
        // The post's content reaches the WebView as HTML data.
        val html = shadowOf(article.findViewById<WebView>(R.id.news_text)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("<p>Treść 1</p>"))
        waitFor("article image") { article.findViewById<ImageView>(R.id.news_image_view).drawable != null }

        // Sharing opens a chooser wrapping a text intent that carries the post's link.
        shadowOf(article).clickMenuItem(R.id.action_share_news)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://village.example/p/1/", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun articleOpenedWithoutTheRowsImageLooksUpTheFeaturedMedia() {
        server.media[7] = "las.png"
        addPosts(NEWS_CATEGORY_ID, 1..1, media = 7)
        // Read straight from the API, the News has no imageUrl, which only a list row sets, so the
        // article must ask for media 7 itself.
        val news = Gson().fromJson(URL("${server.url}/wp-json/wp/v2/posts").readText(), Array<News>::class.java).single()
        val intent = Intent(app, NewsActivity::class.java).putExtra(NEWS_KEY, news)
        val article = Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get()
        waitFor("article image") { article.findViewById<ImageView>(R.id.news_image_view).drawable != null }
        assertTrue(server.requests.contains("/wp-json/wp/v2/media/7"))
    }

    @Test
    fun failedLoadOffersARetryThatLoadsTheList() {
        addPosts(NEWS_CATEGORY_ID, 1..3)
        server.failing = true
        val activity = launch()
        activity.tap(R.id.menu_news)
        waitFor("snackbar") { activity.findViewById<TextView>(MaterialR.id.snackbar_action) != null }
        // The failed load leaves the list empty.
        assertEquals(0, activity.list().adapter!!.itemCount)

        server.failing = false
        activity.tap(MaterialR.id.snackbar_action)
        waitFor("list after retry") { activity.list().adapter!!.itemCount == 3 }
    }
}
