/*
 * Lists the map's point categories, each with a numeric id, a fixed Polish display name and a
 * marker drawable id.
 */
package pl.welnedex.data

import pl.welnedex.R

enum class MapCategory(val id: Int, val categoryName: String, val markerResourceId: Int) {
    Tourist(id = 1, categoryName = "Atrakcje turystyczne", markerResourceId = R.drawable.red_marker),
    AccomodationAndCatering(id = 2, categoryName = "Baza noclegowo – gastronomiczna", markerResourceId = R.drawable.green_marker),
    Sport(id = 3, categoryName = "Obiekty sportowo – rekreacyjne", markerResourceId = R.drawable.blue_marker)
}
