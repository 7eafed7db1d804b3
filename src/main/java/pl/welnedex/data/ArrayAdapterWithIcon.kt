/*
 * Shows a list of text rows with an icon to the left of each label, for use where a select-dialog
 * row layout is wanted. The adapter takes labels and drawable ids as two parallel lists matched by
 * position, and styles each row's TextView when the row is drawn.
 */
package pl.welnedex.data

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * images must have at least as many entries as items; a shorter list throws
 * IndexOutOfBoundsException for the extra rows.
 */
class ArrayAdapterWithIcon(context: Context,
                           private val items: List<String>,
                           private val images: List<Int>) :
    ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items) {

    /**
     * Only the main row view gets the icon and sizing; getDropDownView keeps the base behaviour.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when given, so every property set below must be set on each call, not
        // only for new rows.
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)

        textView.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0)

        // Converts 12dp to whole pixels, e.g. 24 px on a screen whose density is 2.0.
        textView.compoundDrawablePadding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                context.resources.displayMetrics
            ).toInt()
        textView.text = items[position]
        // The sp value is turned into pixels first, then applied as pixels, so it is scaled once:
        // 6sp becomes 12 px with a scaled density of 2.0.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                6f,
                context.resources.displayMetrics
            ))

        return view
    }
}
