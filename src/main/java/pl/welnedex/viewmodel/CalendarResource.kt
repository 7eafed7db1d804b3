/*
 * Holds the calendar load outcome: parsed garbage lists on success, none on error.
 */
package pl.welnedex.viewmodel

sealed class CalendarResource(val data: List<Garbages>? = null, val status: Status) {
  /**
   * Status is fixed per subclass, so it always agrees with whether data is present.
   */
  class Success(data: List<Garbages>) : CalendarResource(data, Status.SUCCESS)
  class Error : CalendarResource(null, Status.ERROR)
}
