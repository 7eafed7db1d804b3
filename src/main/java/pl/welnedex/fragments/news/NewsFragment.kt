/*
 * Shows one category of the site's posts as a paged list fed by a NewsViewModel. onViewCreated
 * wires the list, a scroll listener that asks for the next page at the bottom, and one observer
 * that turns each status into a loader state, an adapter update or a retry snackbar; only then is
 * the first page requested. WarningsFragment reuses all of it by overriding isNews.
 */
package pl.welnedex.fragments.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import pl.welnedex.NEWS_FROM_NOTIFICATION_ID_KEY
import pl.welnedex.R
import pl.welnedex.WARNING_FROM_NOTIFICATION_ID_KEY
import pl.welnedex.model.News
import pl.welnedex.viewmodel.NewsViewModel
import pl.welnedex.viewmodel.Status

/**
 * Categories of the site's posts.
 */
const val NEWS_CATEGORY_ID = "2"
const val WARNINGS_CATEGORY_ID = "3"

/**
 * The list of news, page by page; the next page is asked for when the list is scrolled to its end.
 * Opened from a notification, it opens the notified post once the list holds it.
 */
open class NewsFragment : Fragment() {

    protected open val isNews = true
    /**
     * These are getters, so each use reads isNews as WarningsFragment overrides it; a stored
     * initializer would run in NewsFragment's constructor, before the override's value is set.
     */
    private val categoryId get() = if (isNews) NEWS_CATEGORY_ID else WARNINGS_CATEGORY_ID
    private val notificationKey get() = if (isNews) NEWS_FROM_NOTIFICATION_ID_KEY else WARNING_FROM_NOTIFICATION_ID_KEY

    private lateinit var viewModel: NewsViewModel
    private var snackbar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = NewsAdapter(isNews)
        val list = view.findViewById<RecyclerView>(R.id.news_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls that reached the bottom count; nextPageLoading stops
                // repeated scroll events from asking for the same page while one is on its way.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !viewModel.nextPageLoading) {
                    viewModel.getNextPage(categoryId)
                }
            }
        })

        // Scoped to this fragment, so the model outlives a recreated view; the listener above
        // reads it only once a scroll happens, after this assignment.
        viewModel = ViewModelProviders.of(this).get(NewsViewModel::class.java)
        viewModel.liveData.observe(viewLifecycleOwner, Observer { resource ->
            requireView().findViewById<ProgressBar>(R.id.news_loader).visibility =
                if (resource.status == Status.LOADING) View.VISIBLE else View.GONE
            // With 12 posts in data and 10 rows in the adapter, NEXT_PAGE appends the last 2 of
            // getLast10.
            when (resource.status) {
                Status.SUCCESS -> adapter.addFromResponse(resource.data!!)
                // Only the rows that the list lacks: the last page may hold fewer than 10.
                Status.NEXT_PAGE -> adapter.addNextPage(
                    resource.getLast10().takeLast(resource.data!!.size - adapter.itemCount).toMutableList()
                )
                Status.ERROR -> {
                    snackbar = Snackbar.make(requireView(), R.string.error_while_loading_news, Snackbar.LENGTH_LONG)
                        .setAction(R.string.try_again) { viewModel.getNewsByCategoryId(categoryId) }
                    snackbar?.show()
                }
                else -> {}
            }
            // Runs on every emission carrying data, so a notified post that arrives on a later
            // page is still opened.
            resource.data?.let { openFromNotification(it) }
        })
        viewModel.getNewsByCategoryId(categoryId)
    }

    private fun openFromNotification(news: List<News>) {
        val id = arguments?.getInt(notificationKey) ?: return
        news.find { it.id == id.toLong() }?.let {
            // Removed before opening, so later emissions and later views do not open the post
            // again.
            arguments?.remove(notificationKey)
            openNews(requireContext(), it, isNews)
        }
    }

    override fun onDestroyView() {
        snackbar?.dismiss()
        super.onDestroyView()
    }
}

/**
 * The warnings, listed as the news are.
 */
class WarningsFragment : NewsFragment() {
    override val isNews = false
}
