package pl.welnedex.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tile of the main menu: its text with its icon above it. setText(Int) is TextView's own.
 */
class MenuTile(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setIcon(iconResourceId: Int) {
        setCompoundDrawablesWithIntrinsicBounds(0, iconResourceId, 0, 0)
    }
}
