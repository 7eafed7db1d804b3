/*
 * Shows a fixed list of municipal offices and, on tap, opens the phone dialer with that office's
 * number. The top-level contactItems getter builds a new list on every read. The fragment reads it
 * once in onViewCreated, and that one list backs both the adapter rows and the click handler, so a
 * row position maps to the same entry in both.
 */
package pl.welnedex.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.welnedex.R

/**
 * Each entry holds a display name, the number as shown (it may list two numbers) and a digits-only
 * number used for dialling.
 */
val contactItems: List<ContactItem>
    get() = listOf(
        ContactItem("Sekretariat", "12 34 56 701", "123456701"),
        ContactItem("Podatki", "12 34 56 702", "123456702"),
        ContactItem("Księgowość", "12 34 56 703", "123456703"),
        ContactItem("Budownictwo", "12 34 56 704", "123456704"),
        ContactItem("Inwestycje, Komunalka", "12 34 56 705", "123456705"),
        ContactItem("Urząd Stanu Cywilnego", "12 34 56 706", "123456706"),
        ContactItem("Ochrona Środowiska", "12 34 56 707", "123456707"),
        ContactItem("Gminny Ośrodek Pomocy Społecznej", "12 34 56 708, 12 34 56 709", "123456708"),
        ContactItem("Obrona Cywilna", "12 34 56 710", "123456710"),
        ContactItem("Oświata", "12 34 56 711", "123456711")
    )

/**
 * The municipality's offices with their numbers; a tap opens the dialer with the office's number.
 */
class ContactFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val items = contactItems
        val list = view.findViewById<ListView>(R.id.contact_list)
        // simple_list_item_2 has two text views. Because text1 is passed as the field id, the base
        // adapter first fills it with the item's toString(). getView below then replaces that with
        // the name and puts the shown number in text2.
        list.adapter = object : ArrayAdapter<ContactItem>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                row.findViewById<TextView>(android.R.id.text1).text = items[position].name
                row.findViewById<TextView>(android.R.id.text2).text = items[position].tel
                return row
            }
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
        // the social-help entry only 123456708 is dialled, even though two numbers are shown.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${items[position].phoneToCall}")))
        }
    }
}
