/*
 * Stand-in for the two outside servers that the app reads and no machine here can reach: the
 * municipality's WordPress site (https://village.example/wp-json/wp/v2/...) and its calendar files
 * (http://calendar.example/Kalendarz_Smieci_CSV_regionN.csv). One HTTP server on 127.0.0.1, at a
 * free port, that computes every answer from the data a run gives it, as the real site would.
 * client() is the OkHttpClient that sends the app's requests for both hosts here; a run hands it to
 * the networking library with AndroidNetworking.initialize.
 */
package pl.welnedex.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import okhttp3.OkHttpClient

class SiteServer : Closeable {

    class Post(
        val id: Int, val category: Int, val date: String, val link: String,
        val title: String, val excerpt: String, val content: String, val featuredMedia: Int? = null
    )

    class Listing(val id: Int, val title: String, val link: String, val category: Int?, val tags: List<String>)

    val posts = CopyOnWriteArrayList<Post>()
    /** Media id to the file name of its image, which this server also serves. */
    val media = mutableMapOf<Int, String>()
    val listings = CopyOnWriteArrayList<Listing>()
    /** Region number to the text of its CSV file. */
    val calendars = mutableMapOf<Int, String>()
    /** The issue forms received, field by field. */
    val issues = CopyOnWriteArrayList<Map<String, String>>()
    /** Every request received, as its path and query. */
    val requests = CopyOnWriteArrayList<String>()
    /** While true, every request is answered with a server error. */
    @Volatile
    var failing = false

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val outside = request.url().host() in setOf("village.example", "calendar.example")
        chain.proceed(if (!outside) request else request.newBuilder()
            .url(request.url().newBuilder().scheme("http").host("127.0.0.1").port(server.address.port).build())
            .build())
    }.build()

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = params(exchange.requestURI.rawQuery)
        requests += exchange.requestURI.toString()
        if (failing) return send(exchange, 500, error("internal_server_error"))
        when {
            path == "/wp-json/wp/v2/posts" -> posts(exchange, query)
            path.startsWith("/wp-json/wp/v2/media/") -> {
                val id = path.substringAfterLast('/').toIntOrNull()
                val image = media[id] ?: return send(exchange, 404, error("rest_post_invalid_id"))
                send(exchange, 200, gson.toJson(mapOf("id" to id, "guid" to mapOf("rendered" to "$url/images/$image"))))
            }
            path.startsWith("/images/") && path.substringAfterLast('/') in media.values -> {
                val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                send(exchange, 200, png, "image/png")
            }
            path == "/wp-json/wp/v2/lsvr_listing" -> send(exchange, 200, gson.toJson(
                listings.take(query["per_page"]?.toInt() ?: 10).map {
                    mapOf("id" to it.id, "title" to rendered(it.title), "link" to it.link, "lsvr_listing_cat" to listOfNotNull(it.category))
                }))
            path == "/wp-json/wp/v2/lsvr_listing_tag" -> send(exchange, 200, gson.toJson(
                listings.find { it.id.toString() == query["post"] }?.tags.orEmpty()
                    .mapIndexed { index, name -> mapOf("id" to index + 1, "name" to name) }))
            path == "/wp-json/wp/v2/issues" && exchange.requestMethod == "POST" -> {
                val form = params(String(exchange.requestBody.readBytes()))
                if (listOf("name_surname", "email", "message").any { form[it].isNullOrEmpty() }) {
                    return send(exchange, 400, error("rest_missing_callback_param"))
                }
                issues += form
                send(exchange, 201, gson.toJson(mapOf("status" to "sent")))
            }
            path.matches(Regex("/Kalendarz_Smieci_CSV_region\\d\\.csv")) -> {
                val csv = calendars[path.filter { it.isDigit() }.toInt()] ?: return send(exchange, 404, "Not Found")
                send(exchange, 200, csv.toByteArray(), "text/csv")
            }
            else -> send(exchange, 404, error("rest_no_route"))
        }
    }

    /** Newest first, 10 a page unless per_page says otherwise; a page past the last is an error. */
    private fun posts(exchange: HttpExchange, query: Map<String, String>) {
        val categories = query["categories"]?.split(",")?.map { it.toInt() }
        val found = posts.filter { categories == null || it.category in categories }.sortedByDescending { it.date }
        val perPage = query["per_page"]?.toInt() ?: 10
        val page = query["page"]?.toInt() ?: 1
        if (page > 1 && (page - 1) * perPage >= found.size) return send(exchange, 400, error("rest_post_invalid_page_number"))
        send(exchange, 200, gson.toJson(found.drop((page - 1) * perPage).take(perPage).map { post ->
            val links = JsonObject()
            post.featuredMedia?.let {
                links.add("wp:featuredmedia", gson.toJsonTree(listOf(mapOf("embeddable" to true, "href" to "$url/wp-json/wp/v2/media/$it"))))
            }
            mapOf(
                "id" to post.id, "date" to post.date, "link" to post.link, "categories" to listOf(post.category),
                "title" to rendered(post.title), "excerpt" to rendered(post.excerpt), "content" to rendered(post.content),
                "featured_media" to (post.featuredMedia ?: 0), "_links" to links
            )
        }))
    }

    private fun rendered(html: String) = mapOf("rendered" to html)

    private fun error(code: String) = gson.toJson(mapOf("code" to code))

    private fun params(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun send(exchange: HttpExchange, status: Int, json: String) =
        send(exchange, status, json.toByteArray(), "application/json; charset=UTF-8")

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        /**
         * A server holding the sample data of a JSON file (sample-data.json). "{+N}" in a calendar
         * stands for the date N days from today, so the sample calendar always shows dates.
         */
        fun sample(file: File): SiteServer {
            val data = Gson().fromJson(file.readText(), SampleData::class.java)
            val server = SiteServer()
            server.posts += data.posts
            server.media += data.media
            server.listings += data.listings
            data.calendars.forEach { (region, csv) ->
                server.calendars[region] = Regex("\\{\\+(\\d+)\\}").replace(csv) {
                    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, it.groupValues[1].toInt()) }
                    SimpleDateFormat("dd.MM.yyyy").format(day.time)
                }
            }
            return server
        }
    }

    private class SampleData(
        val posts: List<Post>, val media: Map<Int, String>, val listings: List<Listing>, val calendars: Map<Int, String>
    )
}
