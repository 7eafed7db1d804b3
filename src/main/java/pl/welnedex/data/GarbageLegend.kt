/*
 * Pairs each waste category with a string resource for its label and a drawable for its coloured
 * indicator, so a legend can be built by iterating the entries.
 */
package pl.welnedex.data

import pl.welnedex.R

/**
 * Entry order is declaration order, which is the order values() returns.
 */
enum class GarbageLegend(val nameResourceId: Int, val indicatorResourceId: Int) {
    Mixed(nameResourceId = R.string.mixed_small, indicatorResourceId = R.drawable.black_circle),
    Plastic(nameResourceId = R.string.plastic_metal_small, indicatorResourceId = R.drawable.circle_yellow),
    Paper(nameResourceId = R.string.paper_small, indicatorResourceId = R.drawable.blue_circle),
    Glass(nameResourceId = R.string.glass_small, indicatorResourceId = R.drawable.green_circle),
    Bio(nameResourceId = R.string.bio_small, indicatorResourceId = R.drawable.brown_circle),
    Ash(nameResourceId = R.string.ash_small, indicatorResourceId = R.drawable.circle_grey),
}
