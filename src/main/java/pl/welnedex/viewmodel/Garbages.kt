/*
 * Binds one collection type to all its parsed pickup dates.
 */
package pl.welnedex.viewmodel

import java.util.Date

data class Garbages(val type: GarbageType, val dates: List<Date>)
