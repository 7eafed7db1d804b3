/*
 * Each collection type pairs a label string, a coloured circle drawable and a single-or-multi
 * string resource. Every Single and Multi variant with the same kind shares its label and
 * drawable.
 */
package pl.welnedex.viewmodel

import pl.welnedex.R

/**
 * Declaration order does not matter to the CSV parsing, because the parser names each type
 * explicitly for each row.
 */
enum class GarbageType(
    val stringResourceId: Int,
    val drawableResourceId: Int,
    val multiOrSingleStringResourceId: Int
) {
    SingleMixed(R.string.mixed, R.drawable.black_circle, R.string.single),
    SinglePlasticMetal(R.string.plastic_metal, R.drawable.circle_yellow, R.string.single),
    SinglePaper(R.string.paper, R.drawable.blue_circle, R.string.single),
    SingleGlass(R.string.glass, R.drawable.green_circle, R.string.single),
    SingleBio(R.string.bio, R.drawable.brown_circle, R.string.single),
    SingleAsh(R.string.ash, R.drawable.circle_grey, R.string.single),

    /**
     * The Multi variants differ from their Single twins only in the third resource.
     */
    MultiMixed(R.string.mixed, R.drawable.black_circle, R.string.multi),
    MultiPlasticMetal(R.string.plastic_metal, R.drawable.circle_yellow, R.string.multi),
    MultiPaper(R.string.paper, R.drawable.blue_circle, R.string.multi),
    MultiGlass(R.string.glass, R.drawable.green_circle, R.string.multi),
    MultiBio(R.string.bio, R.drawable.brown_circle, R.string.multi),
    MultiAsh(R.string.ash, R.drawable.circle_grey, R.string.multi)
}
