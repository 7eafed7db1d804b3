/*
 * Selects which set of calendar rows the user is notified about.
 */
package pl.welnedex.viewmodel

enum class GarbageNotificationType { Single, Multi }
