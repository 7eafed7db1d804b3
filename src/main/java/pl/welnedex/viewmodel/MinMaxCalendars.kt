/*
 * Holds two Calendar values, min and max, as one data-class value.
 */
package pl.welnedex.viewmodel

import java.util.Calendar

data class MinMaxCalendars(val min: Calendar, val max: Calendar) {
}
