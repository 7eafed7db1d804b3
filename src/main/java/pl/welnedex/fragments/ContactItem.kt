/*
 * Holds one contact row: its display name, its number as shown and its number to dial.
 */
package pl.welnedex.fragments

data class ContactItem(
    val name: String,
    val tel: String,
    val phoneToCall: String
)
