package pl.welnedex.viewmodel

/**
 * State of a request as the screens observe it. NEXT_PAGE is a further page of a list.
 */
enum class Status { SUCCESS, ERROR, LOADING, NEXT_PAGE }
