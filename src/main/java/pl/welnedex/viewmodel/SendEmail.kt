/*
 * Groups name, email address, phone and message into one immutable value.
 */
package pl.welnedex.viewmodel

data class SendEmail(val nameAndSurname: String, val email: String, val phone: String, val message: String)
