/*
 * Pairs an optional news list with a Status that each subclass fixes; getLast10 returns the final
 * ten items, or all of them if fewer.
 */
package pl.welnedex.viewmodel

import pl.welnedex.model.News

sealed class Resource(val data: MutableList<News>? = null, val status: Status) {
    class Success(data: MutableList<News>) : Resource(data, Status.SUCCESS)
    class Loading(data: MutableList<News>? = null) : Resource(data, Status.LOADING)
    class Error(data: MutableList<News>? = null) : Resource(data, Status.ERROR)
    class NextPage(data: MutableList<News>) : Resource(data, Status.NEXT_PAGE)

    fun getLast10() = data!!.takeLast(10)
}
